/*
 * Stand-in for the Q1 SDK's account-binding result (not served by any registry).
 */
package com.q1.sdk.entity;

public class BindingResult {
}
