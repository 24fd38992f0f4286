// Stand-in for the app's backend server: its games, the lucky turntable (game/*) and the red-bag draw (red/*),
// on the store of StubServer.
package com.zenvirix.yijianzhuang.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The turntable is the object "games": its options (points 0 is no prize) are drawn by their rate. A sign-in of
 * the day (AccountActions' "sign_records") earns the day's draws, at most games.day_times; each draw is a row of
 * "game_draws" (draw_id, user_id, option_id, option_name, points, add_time) and its points go to the user.
 * The red bags are the rows of "red_bags" (red_id, red_name, red_img, red_price, rate); each user has one draw,
 * a row of "red_records" (user_id, red_id, red_price, add_time), and its price goes to the user's red_amount.
 */
public class GameActions {
    /** Red-bag draws of each user (the new user's red bag). */
    private static final int RED_TIMES = 1;
    private static final Random RANDOM = new Random();

    static void register() {
        StubServer.addAction("game/gameinfo", GameActions::gameInfo);
        StubServer.addAction("game/drawlottery", GameActions::drawLottery);
        StubServer.addAction("game/winnerlist", GameActions::winnerList);
        StubServer.addAction("red/pumpredbaginfo", GameActions::pumpRedBagInfo);
        StubServer.addAction("red/drawpumpredbag", GameActions::drawPumpRedBag);
    }

    /** The rule, today's sign-in of the user, the options and the latest wins of all users. */
    private static StubServer.Reply gameInfo(StubServer.Request request) throws Exception {
        JSONObject game = StubServer.object("games");
        JSONArray options = new JSONArray();
        for (int i = 0; i < game.getJSONArray("options").length(); i++) {
            options.put(new JSONObject(game.getJSONArray("options").getJSONObject(i), new String[]{"option_id", "option_name"}));
        }
        JSONArray wins = new JSONArray();
        JSONArray draws = StubServer.table("game_draws");
        for (int i = draws.length() - 1; i >= 0 && wins.length() < 10; i--) {
            JSONObject draw = draws.getJSONObject(i);
            JSONObject user = StubServer.find("users", "user_id", draw.optString("user_id"));
            if (draw.optInt("points") > 0 && user != null) {
                wins.put(new JSONObject().put("nick_name", user.optString("nick_name"))
                        .put("lottery_name", draw.optString("points")).put("option_type", "4"));
            }
        }
        return StubServer.ok("获取成功", new JSONObject()
                .put("explain_content", "每天签到后可抽奖" + game.optString("day_times") + "次，抽中的积分直接存入账户")
                .put("is_sign", AccountActions.signedToday(request.get("user_id")) ? "1" : "0")
                .put("game_option_list", options).put("lottery_list", wins));
    }

    /** Picks an option by the rates, records the draw and gives its points; the msg is what the user won. */
    private static StubServer.Reply drawLottery(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        if (!AccountActions.signedToday(user.optString("user_id"))) {
            return StubServer.fail("请先签到，每天签到可获得一次抽奖机会");
        }
        JSONObject game = StubServer.object("games");
        JSONArray draws = StubServer.table("game_draws");
        int drawsToday = 0;
        for (int i = 0; i < draws.length(); i++) {
            JSONObject draw = draws.getJSONObject(i);
            if (user.optString("user_id").equals(draw.optString("user_id")) && draw.optString("add_time").startsWith(today())) {
                drawsToday++;
            }
        }
        if (drawsToday >= game.optInt("day_times")) {
            return StubServer.fail("今天的抽奖次数已用完");
        }
        JSONObject option = pick(game.getJSONArray("options"));
        int points = option.optInt("points");
        draws.put(new JSONObject().put("draw_id", StubServer.nextId("game_draws", "draw_id"))
                .put("user_id", user.optString("user_id")).put("option_id", option.optString("option_id"))
                .put("option_name", option.optString("option_name")).put("points", String.valueOf(points))
                .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        user.put("user_points", String.valueOf(user.optInt("user_points") + points));
        return StubServer.ok(points > 0 ? "恭喜您抽中" + option.optString("option_name") : option.optString("option_name"),
                new JSONObject(option, new String[]{"option_id", "option_name"}));
    }

    /** The user's wins, latest first. */
    private static StubServer.Reply winnerList(StubServer.Request request) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray draws = StubServer.table("game_draws");
        for (int i = draws.length() - 1; i >= 0; i--) {
            JSONObject draw = draws.getJSONObject(i);
            if (request.get("user_id").equals(draw.optString("user_id")) && draw.optInt("points") > 0) {
                result.put(new JSONObject().put("key_id", draw.optString("draw_id")).put("add_time", draw.optString("add_time"))
                        .put("lottery_name", draw.optString("option_name")).put("option_type", "4")
                        .put("is_exchange", "1").put("lottery_id", draw.optString("option_id")));
            }
        }
        return StubServer.page(result, request);
    }

    /** The red bags, a page of who drew what (latest first) and the best-selling goods. */
    private static StubServer.Reply pumpRedBagInfo(StubServer.Request request) throws Exception {
        JSONArray bags = new JSONArray();
        JSONArray redBags = StubServer.table("red_bags");
        for (int i = 0; i < redBags.length(); i++) {
            bags.put(new JSONObject(redBags.getJSONObject(i), new String[]{"red_id", "red_name", "red_img"}));
        }
        JSONArray receivers = new JSONArray();
        JSONArray records = StubServer.table("red_records");
        for (int i = records.length() - 1; i >= 0; i--) {
            JSONObject user = StubServer.find("users", "user_id", records.getJSONObject(i).optString("user_id"));
            receivers.put(new JSONObject().put("login_name", user == null ? "" : user.optString("login_name"))
                    .put("red_price", records.getJSONObject(i).optString("red_price")));
        }
        StubServer.Reply page = StubServer.page(receivers, request);
        List<JSONObject> goods = new ArrayList<>();
        JSONArray allGoods = StubServer.table("goods");
        for (int i = 0; i < allGoods.length(); i++) {
            goods.add(new JSONObject(allGoods.getJSONObject(i),
                    new String[]{"goods_id", "goods_name", "goods_img", "market_price", "sale_num"}));
        }
        goods.sort((first, second) -> second.optInt("sale_num") - first.optInt("sale_num"));
        return StubServer.ok("获取成功", new JSONObject().put("new_red_list", bags)
                .put("new_red_receive_list", page.result).put("new_red_recommend_goods_list", new JSONArray(goods)));
    }

    /** red_type "2" with the red bag drawn by the rates, or "1" when the user has no draw left. */
    private static StubServer.Reply drawPumpRedBag(StubServer.Request request) throws Exception {
        JSONObject user = AccountActions.user(request);
        if (user == null) {
            return StubServer.fail("用户不存在");
        }
        JSONArray records = StubServer.table("red_records");
        int used = 0;
        for (int i = 0; i < records.length(); i++) {
            if (user.optString("user_id").equals(records.getJSONObject(i).optString("user_id"))) {
                used++;
            }
        }
        if (used >= RED_TIMES) {
            return StubServer.ok("暂无可抽奖次数", new JSONObject().put("red_type", "1"));
        }
        JSONObject bag = pick(StubServer.table("red_bags"));
        records.put(new JSONObject().put("user_id", user.optString("user_id")).put("red_id", bag.optString("red_id"))
                .put("red_price", bag.optString("red_price"))
                .put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        user.put("red_amount", WorkerActions.money(new BigDecimal(user.optString("red_amount", "0"))
                .add(new BigDecimal(bag.optString("red_price")))));
        return StubServer.ok("恭喜您抽中" + bag.optString("red_price") + "元红包",
                new JSONObject().put("red_type", "2").put("red_id", bag.optString("red_id")));
    }

    // ---- helpers ----

    /** A row drawn with the chance of its rate among all rates. */
    private static JSONObject pick(JSONArray rows) throws Exception {
        int total = 0;
        for (int i = 0; i < rows.length(); i++) {
            total += rows.getJSONObject(i).optInt("rate");
        }
        int ticket = RANDOM.nextInt(Math.max(total, 1));
        for (int i = 0; i < rows.length(); i++) {
            ticket -= rows.getJSONObject(i).optInt("rate");
            if (ticket < 0) {
                return rows.getJSONObject(i);
            }
        }
        return rows.getJSONObject(rows.length() - 1);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
