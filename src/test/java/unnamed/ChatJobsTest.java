package unnamed;

import static org.junit.Assert.*;


import com.ea.product.MainMIDlet;

import gameserver.Area;
import gameserver.ChatArea;
import gameserver.GameServer;
import gameserver.SocialArea;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest
{
    private GameServer server;

    private ChatArea chat;

    private SocialArea social;

    private Socket other;

    @After
    public void stop() throws IOException
    {
        if (other != null)
        {
            other.close();
        }
        // The chat's store outlives the world: no draft or world row is left for the next test (the
        // connection is closed first, so that a message still coming is not put in after).
        Phone.leaveWorld(server);
        ChatManager.instance.put("mesc", null);
        ChatManager.getLog("world").clear();
        ChatManager.getLog("chall").clear();
        ChatManager.getLog("prvte").clear();
    }

    /** Enters the world as WorldTest does; a second player, "ann", is in the world too. */
    private void enter() throws Exception
    {
        enter("ann");
    }

    /** The second player enters first: the stand-in's social area takes the last one in as the player. */
    private void enter(String second) throws Exception
    {
        // A walk of an earlier test's world (the route queue is static) is not this one's.
        FindWaysController.pendingItems = null;
        Phone.launch();
        ResourceManager.closeFileSystem();
        server = new GameServer(0);
        for (Area area : server.areas)
        {
            chat = area instanceof ChatArea ? (ChatArea) area : chat;
        }
        social = server.social;
        String[] address = server.getAddress().split(":");
        other = new Socket(address[0], Integer.parseInt(address[1]));
        ChatArea.request(new DataOutputStream(other.getOutputStream()), 2, 1, second);
        WorldTest.await("the second player is in the world", () -> server.players.size() == 1);
        MainMIDlet.serverAddress = server.getAddress();
        OnlineService.reportEvent("hero");
        WorldTest.await("the map shows", () -> MapScene.current != null && MapScene.current.getBoard() != null
            && MapScene.pending == null);
        Phone.idle(100);
        WorldTest.await("both are in the world", () -> server.players.size() == 2);
    }

    /** What the second player says. */
    private void annSays(String channel, String target, String text) throws IOException
    {
        ChatArea.request(new DataOutputStream(other.getOutputStream()), 15, 1, channel, target, text);
    }

    private static void touch(int x, int y)
    {
        Phone.touch(x, y);
        Phone.idle(50);
    }

    private static String top()
    {
        return DialogManager.<go>getCurrent().id;
    }

    /** The texts of a list's rows. */
    private static String rows(String list)
    {
        StringBuilder s = new StringBuilder();
        for (go row = DialogManager.find(list).getFirstChild(); row != null; row = row.nextSibling)
        {
            s.append(row.getData().getString("pname")).append(row.getData().getString("txt")).append('|');
        }
        return s.toString();
    }

    private static void type(String field, String text)
    {
        DialogManager.find(field).setText(text);
    }

    @Test
    public void theChatLogSendsOnItsChannelsAndShowsWhatArrives() throws Exception
    {
        enter();
        touch(280, 250);
        assertEquals("clog", top());

        // The world tab: a message goes to everyone in the world, the sender included.
        touch(28, 60);
        type("worldde", "hello all");
        touch(297, 261);
        WorldTest.await("the world row", () -> rows("worldli").contains("hello all"));
        assertEquals("world", chat.said.get(0)[0]);
        // What ann says on the map arrives in the map's log, and in the all tab's.
        annSays("map", "", "hi hero");
        WorldTest.await("the map row", () -> ChatManager.getLog("map").size() == 1);
        touch(28, 100);
        assertTrue(rows("mapli"), rows("mapli").contains("ann") && rows("mapli").contains("hi hero"));
        assertFalse(DialogManager.find("worldli").isShown());
        touch(28, 20);
        assertTrue(rows("challli"), rows("challli").contains("hello all") && rows("challli").contains("hi hero"));

        // An empty message is not sent.
        touch(28, 100);
        touch(297, 261);
        assertEquals("mbox", top());
        assertEquals(2, chat.said.size());
    }

    @Test
    public void aPrivateChatEchoesWhatIsSaidAndBlinksForANewMessage() throws Exception
    {
        enter();
        // ann's private message: the chat box gives way to its blinking indicator.
        annSays("prvte", "hero", "psst");
        go indicator = DialogManager.find("clogs1");
        WorldTest.await("the indicator shows", () -> indicator.isVisible() && !DialogManager.find("clogs").isVisible());
        go icon = indicator.findChild("icon");
        WorldTest.await("it blinks", () -> !icon.isVisible());
        WorldTest.await("it blinks on", () -> icon.isVisible());

        // The indicator opens the private tab: ann is a contact, whose row opens the private chat.
        touch(280, 250);
        assertEquals("clog", top());
        assertTrue(DialogManager.find("prvteli").isShown());
        touch(195, 46);
        assertEquals("rpri", top());
        assertTrue(rows("rprili"), rows("rprili").contains("psst"));

        // The reply goes to ann; the server's answer (3841) puts the echo row in the window.
        type("rpridesc", "hi ann");
        touch(297, 261);
        WorldTest.await("the echo row", () -> rows("rprili").equals("annpsst|hi ann|"));
        assertArrayEquals(new String[] {"prvte", "hero", "ann", "hi ann"}, chat.said.get(1));

        // Nothing to send: the window says so.
        touch(297, 261);
        assertEquals("mbox", top());
        assertEquals(2, chat.said.size());
    }

    @Test
    public void aNewSenderShowsInTheOpenPrivateTab() throws Exception
    {
        enter();
        touch(280, 250);
        touch(28, 220);
        assertTrue(DialogManager.find("prvteli").isShown());
        annSays("prvte", "hero", "psst");
        WorldTest.await("ann's row", () -> rows("prvteli").contains("ann"));
    }

    @Test
    public void theMenuOnAPlayerAddsAFriendInvitesAndOpensAPrivateChat() throws Exception
    {
        // 周云, a role of the social area, is in the world.
        enter("周云");
        annSays("world", "", "who duels?");
        WorldTest.await("the row", () -> ChatManager.getLog("world").size() > 0);
        touch(280, 250);
        touch(28, 60);
        type("worldde", "not me");
        touch(297, 261);
        WorldTest.await("the own row", () -> rows("worldli").contains("not me"));
        // The player's own row has no menu; 周云's row has.
        touch(195, 36);
        assertEquals("clog", top());
        touch(195, 12);
        assertEquals("clme", top());
        touch(240, 106);
        touch(240, 143);
        WorldTest.await("a friend in the team", () -> social.friends.contains(1007)
            && social.teamOf(server.playerId) != null && social.teamOf(server.playerId).contains(1007));
        touch(240, 69);
        assertEquals("rpri", top());
        assertEquals("周云", DialogManager.find("rpri").getData().getString("priname"));
    }

    @Test
    public void theLinkPickerPutsABagItemWithItsIdInTheDraftThatTheLogSends() throws Exception
    {
        enter();
        // The log is left on the world tab; 链 → 物品 lists the bag's first pack as it opens.
        touch(280, 250);
        touch(28, 60);
        touch(28, 302);
        touch(422, 262);
        assertEquals("rata", top());
        touch(392, 132);
        assertEquals(2, DialogManager.find("palic").getChildCount());
        // 回灵丹 (item 2) as a link with its id: the draft, which the log's input shows and sends.
        touch(240, 76);
        String draft = ChatManager.instance.getString("mesc");
        assertTrue(draft, draft.endsWith(" id=\"2\">[回灵丹]</sp>"));
        touch(240, 276);
        touch(240, 183);
        touch(280, 250);
        assertEquals(draft, DialogManager.find("worldde").getText());
        touch(297, 261);
        WorldTest.await("sent", () -> chat.said.size() == 1);
        assertEquals(draft, chat.said.get(0)[3]);
    }

    @Test
    public void facesItemsAndPetsGoIntoTheMessage() throws Exception
    {
        enter();
        touch(280, 250);
        touch(28, 60);
        // Four faces from the faces popup: the fourth marker is cut when the message goes.
        touch(103, 301);
        assertEquals("faces", top());
        for (int i = 0; i < 4; i++)
        {
            touch(240, 59 + 28 * i);
        }
        touch(240, 260);
        assertEquals("#00#01#02#03", DialogManager.find("worldde").getText());
        touch(297, 261);
        WorldTest.await("the faces' row", () -> rows("worldli").contains("#00#01#0203"));

        // A pet from the pet picker, an item from the bag's first page (pack 0), as links.
        touch(283, 301);
        assertEquals("ptst", top());
        touch(240, 71);
        touch(430, 295);
        touch(193, 301);
        touch(351, 15);
        touch(407, 48);
        String draft = DialogManager.find("worldde").getText();
        assertTrue(draft, draft.contains(">[火狐]<") && draft.contains(">[回灵丹]<"));
        touch(297, 261);
        WorldTest.await("sent", () -> chat.said.size() == 2);
        assertEquals(draft, chat.said.get(1)[3]);
    }
}
