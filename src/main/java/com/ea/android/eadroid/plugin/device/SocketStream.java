/*
 * Holds one TCP socket, connected in the constructor. Its raw or Data-wrapped streams carry the
 * traffic, and setSocketOption maps small option codes to Socket settings. close closes the socket
 * together with its streams.
 */
package com.ea.android.eadroid.plugin.device;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import unnamed.SocketConfig;

/**
 * A socket://host:port connection of the device.
 */
final class SocketStream implements SocketConfig
{
    private final Socket socket;

    SocketStream(String host, int port) throws IOException
    {
        // Connects at once with no timeout given, so this blocks until the connection is made or
        // fails with IOException, which MIDPDevice.openConnection may retry.
        this.socket = new Socket(host, port);
    }

    /**
     * Options: 0 no delay (a value above 0 turns Nagle off), 1 linger seconds, 2 keep-alive, 3
     * receive buffer, 4 send buffer.
     */
    @Override
    public void setSocketOption(byte option, int value) throws SocketException
    {
        switch (option)
        {
            case 0:
                // Any nonzero value, negative too, turns Nagle off.
                this.socket.setTcpNoDelay(value != 0);
                break;
            case 1:
                // Nonzero enables lingering for that many seconds and zero disables it; a negative
                // value makes Socket throw IllegalArgumentException.
                this.socket.setSoLinger(value != 0, value);
                break;
            case 2:
                this.socket.setKeepAlive(value != 0);
                break;
            case 3:
                // The size is a hint to the system; zero or below throws IllegalArgumentException.
                this.socket.setReceiveBufferSize(value);
                break;
            case 4:
                this.socket.setSendBufferSize(value);
                break;
            default:
                throw new IllegalArgumentException("option " + option);
        }
    }

    @Override
    public InputStream openInput() throws IOException
    {
        return this.socket.getInputStream();
    }

    @Override
    public DataInputStream openDataInput() throws IOException
    {
        return new DataInputStream(openInput());
    }

    @Override
    public OutputStream openOutput() throws IOException
    {
        return this.socket.getOutputStream();
    }

    @Override
    public DataOutputStream openDataOutput() throws IOException
    {
        return new DataOutputStream(openOutput());
    }

    @Override
    public void close() throws IOException
    {
        this.socket.close();
    }
}
