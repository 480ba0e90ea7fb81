/*
 * Stand-in for the game's order-info server (a game server, not rebuilt): answers
 * POST /game/get_order_info from the account and game_on it is sent and the orders in
 * orders.properties beside this file (order number = recharge amount).
 */
package server;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;

public class OrderInfoServer extends StubServer {
    @Override
    protected JSONObject answer(String path, Map<String, String> form) throws Exception {
        Properties orders = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(DIR + "orders.properties"), "UTF-8")) {
            orders.load(in);
        }
        String recharge = orders.getProperty(String.valueOf(form.get("game_on")));
        JSONObject answer = new JSONObject();
        if (!"/game/get_order_info".equals(path)) {
            return answer.put("code", 404).put("msg", "接口不存在");
        }
        if (form.get("account") == null || form.get("account").isEmpty()) {
            return answer.put("code", 2).put("msg", "账号不能为空");
        }
        if (recharge == null) {
            return answer.put("code", 0).put("msg", "订单不存在");
        }
        return answer.put("code", 1).put("data", new JSONObject().put("recharge", recharge));
    }
}
