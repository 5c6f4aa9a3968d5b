/*
 * Drives the game's networking against a local GameServer: a real socket session, an HTTP session,
 * lost-connection toasts, the frame format and the send queue. The session tests share the static
 * MainMIDlet.channel and register an Inbox listener on it, then read replies off its queue in
 * arrival order. Each listener is removed in a finally block, and stop() closes the server and the
 * channel's connection after every test, because that static state outlives a single test. Packet
 * types are checked as (group << 8) | code; for example, group 2 code 1 gives 513.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ea.android.eadroid.core.EaActivity;
import com.ea.product.MainMIDlet;

import gameserver.GameServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest
{
    private GameServer server;

    /** Takes every packet and keeps it for the test. */
    static class Inbox implements MessageListener
    {
        /**
         * Filled from the network threads and drained by the test thread; the blocking queue lets
         * next() wait for a reply without extra locking.
         */
        final LinkedBlockingQueue<Packet> packets = new LinkedBlockingQueue<>();

        /**
         * Type 1537 is (6 << 8) | 1. Returning false for it keeps it out of the queue, so the
         * fixed reply sequences the tests expect stay in order.
         */
        @Override
        public boolean onSend(Packet packet)
        {
            // The player's skills, which the server sends after entering the world, are the
            // skill handler's.
            if (packet.getType() == 1537)
            {
                return false;
            }
            packets.add(packet);
            return true;
        }

        @Override
        public boolean onReceive(Packet packet)
        {
            packets.add(packet);
            return true;
        }

        /**
         * Waits up to five seconds for the oldest queued packet and fails the test, rather than
         * returning null, when none arrives.
         */
        Packet next() throws InterruptedException
        {
            Packet p = packets.poll(5, TimeUnit.SECONDS);
            assertNotNull("no packet came", p);
            return p;
        }
    }

    @After
    public void stop() throws IOException
    {
        // Either field can still be null if a test failed before creating the server or
        // connecting.
        if (server != null)
        {
            server.close();
        }
        if (MainMIDlet.channel.connection != null)
        {
            MainMIDlet.channel.connection.close();
        }
    }

    @Test
    public void theGameConnectsAndRepliesAreRoutedByGroupAndCode() throws Exception
    {
        // The server's actual address is read back with getAddress() and handed to MainMIDlet
        // before connect() uses it.
        server = new GameServer(0);
        MainMIDlet.serverAddress = server.getAddress();
        MainMIDlet.connect();
        Inbox inbox = new Inbox();
        MainMIDlet.channel.addListener(inbox);
        try
        {
            // The game tab, the channel and Channel.instance must be one object, or the listener
            // added above would miss replies sent through the tab.
            assertSame(MainMIDlet.channel, MainMIDlet.gameTab);
            assertSame(Channel.instance, MainMIDlet.channel);

            MainMIDlet.gameTab.newPacket((byte) 2, (byte) 1).writeString("hero").send();
            Packet reply = inbox.next();
            // The first reply has the request's own type, 513. It carries an id equal to the low
            // 16 bits of the name's hashCode, then the name, then the server's map.
            assertEquals((2 << 8) | 1, reply.getType());
            assertEquals("hero".hashCode() & 0xffff, reply.readInt());
            assertEquals("hero", reply.readString());
            assertEquals(GameServer.MAP, reply.readString());
            // Three more packets follow in order: 760 (0x2F8, checked through getCommand), 761
            // carrying coordinate 2, and 762.
            assertEquals(0x2F8, inbox.next().getCommand());
            Packet at = inbox.next();
            assertEquals(761, at.getType());
            assertEquals(2, at.readCoordinate());
            assertEquals(762, inbox.next().getType());

            // A packet with a listener: the reply goes to it, carrying the request's named
            // fields, and the channel's listeners do not see it.
            Inbox own = new Inbox();
            Packet move = MainMIDlet.channel.createPacket((byte) 2, (byte) 2).writeShort(3).writeShort(4).write("tag", "mv");
            move.listener = own;
            move.send();
            // The reply still holds the request's "tag" field and the echoed 3 from the first
            // writeShort, so fields written on the request are readable on its answer.
            Packet moved = own.next();
            assertEquals("mv", moved.getField("tag"));
            assertEquals(3, moved.readShort());
            assertTrue(inbox.packets.isEmpty());

            // A request the server only acknowledges (type -3) reaches no handler.
            MainMIDlet.channel.createPacket((byte) 17, (byte) 7).write(1).send();
            // The 514 reply that comes next, with nothing else queued afterwards, shows that no
            // packet for the group-17 request reached the inbox.
            MainMIDlet.channel.createPacket((byte) 2, (byte) 2).writeShort(2).writeShort(2).send();
            assertEquals(514, inbox.next().getType());
            assertTrue(inbox.packets.isEmpty());
        }
        finally
        {
            MainMIDlet.channel.removeListener(inbox);
        }
    }

    @Test
    public void overHttpEachPostCarriesARequestAndBringsItsAnswers() throws Exception
    {
        server = new GameServer(0);
        // Kind 2 is the HTTP connection used here; it is named and pointed at the address from
        // startHttp(), then set on the shared channel in place of connect().
        MessageConnection http = MessageConnection.create(2);
        http.setName("game");
        http.setAddress("http://" + server.startHttp());
        MainMIDlet.channel.setConnection(http);
        Inbox inbox = new Inbox();
        MainMIDlet.channel.addListener(inbox);
        try
        {
            MainMIDlet.channel.newPacket((byte) 2, (byte) 1).writeString("hero").send();
            // Only the first three packets of the entry sequence are awaited here: 513, 760 and
            // 761.
            assertEquals(513, inbox.next().getType());
            assertEquals(760, inbox.next().getType());
            assertEquals(761, inbox.next().getType());
        }
        finally
        {
            MainMIDlet.channel.removeListener(inbox);
        }
    }

    @Test
    public void aLostConnectionIsShownToThePlayer() throws Exception
    {
        // A live activity is needed for the connection-failure toast to be shown and captured by
        // ShadowToast.
        Robolectric.buildActivity(EaActivity.class).setup();
        server = new GameServer(0);
        MainMIDlet.serverAddress = server.getAddress();
        MainMIDlet.connect();
        Inbox inbox = new Inbox();
        MainMIDlet.channel.addListener(inbox);
        try
        {
            MainMIDlet.channel.createPacket((byte) 2, (byte) 1).writeString("hero").send();
            // Waiting for the first reply proves the session is up before the server drops it.
            inbox.next();
            server.dropClients();
            // Polls at most 500 times at 20 ms, about ten seconds, idling the main looper each
            // time so that the toast posted from the network side actually runs.
            for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++)
            {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(ShadowToast.getTextOfLatestToast().contains("无法连接服务器"));

            // Nothing listens on a closed port: the next send reports the same way.
            ShadowToast.reset();
            server.close();
            MainMIDlet.channel.createPacket((byte) 2, (byte) 1).writeString("hero").send();
            for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++)
            {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(ShadowToast.getTextOfLatestToast().contains("无法连接服务器"));
        }
        finally
        {
            MainMIDlet.channel.removeListener(inbox);
        }
    }

    /**
     * Covers the XOR step, the frame written for a batch, and the rejection of a frame with a
     * wrong leading int.
     */
    @Test
    public void framesCarryMagicLengthAndTheXorStep() throws Exception
    {
        // The XOR step changes even positions only, and undoes itself.
        byte[] key = {1, 2, 3, 4};
        // With key {1,2,3,4}, each even index i is XORed with key[i % 4]: index 0 becomes 1, index
        // 2 becomes 3 and index 4 becomes 1 again, while odd indexes stay 0. Applying the same
        // call again gives the zeros back.
        byte[] b = MessageConnection.xorBytes(new byte[] {0, 0, 0, 0, 0, 0}, key, 1);
        assertArrayEquals(new byte[] {1, 0, 3, 0, 1, 0}, b);
        assertArrayEquals(new byte[6], MessageConnection.xorBytes(b, key, 1));

        // A batch goes out as one frame and comes back as its members.
        Channel channel = new Channel();
        Packet a = channel.createPacket((byte) 14, (byte) 6).write(1).writeInt(20);
        Packet c = channel.createPacket((byte) 16, (byte) 29).setArg("x").setCount(2);
        Packet batch = channel.fromArray(new Packet[] {a, c});
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        SocketConnection conn = new SocketConnection();
        conn.output = new DataOutputStream(wire);
        // The frame is the magic int, then these header bytes, then a four-byte int that the test
        // reads and discards, then the packet bytes up to the end.
        conn.setHeader(new byte[] {9, 9});
        conn.writeMessage(batch);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire.toByteArray()));
        assertEquals(0x3EA9BDF5, in.readInt());
        assertEquals(9, in.readByte());
        assertEquals(9, in.readByte());
        in.readInt();
        Packet read = new Packet(in.readAllBytes());
        assertTrue(read.isBatch());
        // Flushing the parsed batch's channel yields its members in order; the first keeps type
        // 0xe06 ((14 << 8) | 6 = 3590) and the id of packet a.
        Packet[] members = read.channel.flush();
        assertEquals(2, members.length);
        assertEquals(0xe06, members[0].getType());
        assertEquals(a.id, members[0].id);
        assertEquals(1, members[0].readByte());
        assertEquals(20, members[0].readInt());
        assertEquals("x", members[1].readString());
        assertEquals(2, members[1].readShort());

        // A frame that does not start with the magic number is refused.
        byte[] bad = {0, 0, 0, 1, 0, 0, 0, 0};
        try
        {
            // The first int is 1, not the magic number, so readMessage must throw IOException;
            // fail() catches the case where it returns.
            SocketConnection.readMessage(new DataInputStream(new ByteArrayInputStream(bad)));
            fail();
        }
        catch (IOException expected)
        {
        }
    }

    @Test
    public void aQueuedPacketMarkedReplaceDropsItsOlderTwin()
    {
        final Vector sent = new Vector();
        // The empty run() keeps any connection thread from draining the queue, and transmit()
        // records what would go on the wire, so sendNext() can be observed synchronously.
        MessageConnection conn = new SocketConnection()
        {
            @Override
            public void run()
            {
            }

            @Override
            protected Packet transmit(Packet packet)
            {
                sent.addElement(packet);
                return null;
            }
        };
        Channel channel = new Channel();
        conn.setListener(channel);
        conn.setHandler(channel);
        // first and second share type (3,6); second is marked replace, so when it is queued it
        // drops first, while other (3,7) keeps its place.
        Packet first = channel.createPacket((byte) 3, (byte) 6).writeInt(1);
        Packet other = channel.createPacket((byte) 3, (byte) 7);
        Packet second = channel.createPacket((byte) 3, (byte) 6).writeInt(2);
        second.replace = true;
        conn.enqueue(first);
        conn.enqueue(other);
        conn.enqueue(second);
        conn.sendNext();
        Packet batch = (Packet) sent.elementAt(0);
        // The one batch sent holds other then second; the following sendNext() returns null
        // because the queue is empty.
        assertArrayEquals(new Packet[] {other, second}, batch.channel.flush());
        assertNull(conn.sendNext());
    }
}
