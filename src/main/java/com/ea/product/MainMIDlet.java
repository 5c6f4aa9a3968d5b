package com.ea.product;

import cn.uc.gamesdk.R;
import com.ea.android.eadroid.core.PluginManager;
import com.ea.engine.core.EaMIDlet;
import unnamed.Channel;
import unnamed.MessageConnection;

/**
 * The game's MIDlet: its first start brings up the engine.
 */
public class MainMIDlet extends EaMIDlet
{
    private boolean started;

    /** The game's packet channel, under both names that the game files use. */
    public static Channel channel = Channel.instance;
    public static Channel gameTab = channel;

    /**
     * The game server's "host:port", a setting: string resource game_server unless set before
     * connect().
     */
    public static String serverAddress;

    /** Opens the game's socket connection to serverAddress on the channel. */
    public static MessageConnection connect()
    {
        if (serverAddress == null)
        {
            serverAddress = PluginManager.getActivity().getString(R.string.game_server);
        }
        MessageConnection connection = MessageConnection.create(0);
        connection.setName("game");
        connection.setAddress(serverAddress);
        channel.setConnection(connection);
        return connection;
    }

    public MainMIDlet()
    {
    }

    @Override
    protected void onStart()
    {
        if (!this.started)
        {
            this.started = true;
            startEngine();
        }
    }

    @Override
    protected void onStop()
    {
        this.started = false;
    }
}
