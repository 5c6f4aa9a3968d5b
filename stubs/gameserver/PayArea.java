/*
 * Game server stand-in, pay area (not part of the program): the recharge channels of the game's
 * pay panel (group 20). Billing is not rebuilt: every order is recorded and listed as unpaid, and
 * the player's money does not change. A channel's options are its amounts; the options and the
 * texts are made from the channel and the request.
 *
 *   (20,1) options [String channel]    -> (20,1) [String desc, short n, n x (short id, short money,
 *                                         short gold, String text, String param)]: the amounts of
 *                                         AMOUNTS (gold = money * 10); a "web" option's param is
 *                                         "url:=HOST/pay?order=ID" (HOST: this server's address)
 *   (20,2) card [String channel, short id, short money, String card, String password]
 *                                      -> (20,2) [] with an unpaid order
 *   (20,4) records                     -> (20,4) [short n, n x String]: the orders, newest first
 *   (20,6) by text message [String money, String phone]
 *                                      -> (20,6) [String number, String words, String message]:
 *                                         the message the phone sends; the order stays unpaid
 *   (20,7) bank card [String money, String phone] -> an unpaid order (acknowledged)
 */
package gameserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PayArea implements Area
{
    public static final int[] AMOUNTS = {10, 30, 50};
    /** The number that the text messages go to. */
    public static final String SMS_NUMBER = "10669588";

    private final GameServer server;
    /** The orders: {id, channel, money, state text}. */
    public final List<String[]> orders = new ArrayList<>();

    public PayArea(GameServer server)
    {
        this.server = server;
    }

    @Override
    public boolean answer(int group, int code, int id, DataInputStream in, DataOutputStream out) throws IOException
    {
        if (group != 20)
        {
            return false;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        if (code == 1)
        {
            String channel = in.readUTF();
            b.writeUTF("充值{0}元可得{1}金元");
            b.writeShort(AMOUNTS.length);
            for (int i = 0; i < AMOUNTS.length; i++)
            {
                b.writeShort(i + 1);
                b.writeShort(AMOUNTS[i]);
                b.writeShort(AMOUNTS[i] * 10);
                b.writeUTF(AMOUNTS[i] + "元");
                b.writeUTF("url:=" + server.getAddress() + "/pay?channel=" + channel + "&money=" + AMOUNTS[i]);
            }
        }
        else if (code == 2)
        {
            String channel = in.readUTF();
            in.readShort();
            order(channel, in.readShort());
        }
        else if (code == 4)
        {
            b.writeShort(orders.size());
            for (int i = orders.size() - 1; i >= 0; i--)
            {
                String[] o = orders.get(i);
                b.writeUTF("订单" + o[0] + " " + o[1] + " " + o[2] + "元 " + o[3]);
            }
        }
        else if (code == 6)
        {
            String money = in.readUTF();
            String phone = in.readUTF();
            String order = order("dx", Integer.parseInt(money));
            b.writeUTF(SMS_NUMBER);
            b.writeUTF("CZ " + order + " " + money + " " + phone);
            b.writeUTF("短信已发送,订单" + order + "等待确认");
        }
        else if (code == 7)
        {
            order("dxyhk", Integer.parseInt(in.readUTF()));
            return false;
        }
        else
        {
            return false;
        }
        GameServer.send(out, (byte) group, (byte) code, id, body);
        return true;
    }

    /** Records an unpaid order; returns its id. */
    private String order(String channel, int money)
    {
        String id = String.valueOf(1000 + orders.size() + 1);
        orders.add(new String[] {id, channel, String.valueOf(money), "未支付"});
        return id;
    }
}
