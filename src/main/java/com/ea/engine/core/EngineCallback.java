package com.ea.engine.core;

import unnamed.Graphics;

/**
 * What the engine calls on a game object: messages (handleMessage answers with a value or null),
 * drawing events and keys.
 */
public interface EngineCallback
{
    Object handleMessage(int code, Object data, Object event);

    void onEvent(int event, Graphics g, int xOffset, int yOffset);

    boolean handleKey(int eventType, byte keyCode, int time);

    boolean handleKeyWithFlags(int eventType, byte keyCode, int data, int time);
}
