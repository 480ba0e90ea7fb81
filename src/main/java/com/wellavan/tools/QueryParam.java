/*
 * One form field for HttpClient.post; a null value is sent as empty.
 */
package com.wellavan.tools;

public class QueryParam {
    final String name;
    final String value;

    public QueryParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
