/*
 * Wraps one HttpURLConnection for a URL. Headers and method must be set before the request goes
 * out. The request goes out on the first call that needs the response (getResponseCode, getHeader,
 * openInput) or on openOutput. close disconnects.
 */
package com.ea.android.eadroid.plugin.device;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import unnamed.HttpConnection;

/**
 * An http:// connection of the device. The request is sent when the response is first read.
 */
final class HttpStream implements HttpConnection
{
    private final HttpURLConnection connection;

    HttpStream(String url) throws IOException
    {
        this.connection = (HttpURLConnection) new URL(url).openConnection();
    }

    @Override
    public String getHeader(String field)
    {
        return this.connection.getHeaderField(field);
    }

    @Override
    public void setHeader(String key, String value) throws IOException
    {
        this.connection.setRequestProperty(key, value);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException
    {
        this.connection.setRequestMethod(method);
    }

    @Override
    public int getResponseCode() throws IOException
    {
        return this.connection.getResponseCode();
    }

    @Override
    public InputStream openInput() throws IOException
    {
        // For an error status such as 404, HttpURLConnection throws IOException here rather than
        // returning the body.
        return this.connection.getInputStream();
    }

    @Override
    public DataInputStream openDataInput() throws IOException
    {
        return new DataInputStream(openInput());
    }

    @Override
    public OutputStream openOutput() throws IOException
    {
        // doOutput has to be set before connecting, so calling this after the response was read
        // fails.
        this.connection.setDoOutput(true);
        return this.connection.getOutputStream();
    }

    @Override
    public DataOutputStream openDataOutput() throws IOException
    {
        return new DataOutputStream(openOutput());
    }

    @Override
    public void close() throws IOException
    {
        this.connection.disconnect();
    }
}
