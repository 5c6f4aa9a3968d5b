package com.ea.android.eadroid.plugin.device;

import android.telephony.SmsManager;

import java.io.InterruptedIOException;

import unnamed.Connector;
import unnamed.EditableText;
import unnamed.TextValue;

/**
 * An sms://NUMBER connection of the device: it makes text messages to that number (a message's
 * text is its address, its edited text the words) and sends them as SMS.
 */
final class SmsConnection implements Connector
{
    private final String address;

    SmsConnection(String address)
    {
        this.address = address;
    }

    /**
     * A text message to the connection's number; only the type "text" is known.
     */
    @Override
    public TextValue createText(String type)
    {
        if (!"text".equals(type))
        {
            throw new IllegalArgumentException(type);
        }
        TextMessage message = new TextMessage();
        message.setText(this.address);
        return message;
    }

    @Override
    public void send(TextValue textValue) throws InterruptedIOException
    {
        String to = textValue.getText();
        SmsManager.getDefault().sendTextMessage(to.startsWith("sms://") ? to.substring(6) : to, null,
                ((EditableText) textValue).getEditedText(), null, null);
    }

    @Override
    public void close()
    {
    }

    static final class TextMessage implements EditableText
    {
        private String address;
        private String words;

        @Override
        public void setText(String content)
        {
            this.address = content;
        }

        @Override
        public String getText()
        {
            return this.address;
        }

        @Override
        public String getEditedText()
        {
            return this.words;
        }

        @Override
        public void setEditedText(String s)
        {
            this.words = s;
        }
    }
}
