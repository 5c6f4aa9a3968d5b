package com.ea.engine.core;

import unnamed.BaseActivity;

/**
 * The game engine's MIDlet: there is one, and the game reaches it from anywhere.
 */
public abstract class EaMIDlet extends BaseActivity
{
    private static EaMIDlet instance;

    protected EaMIDlet()
    {
        instance = this;
    }

    public static EaMIDlet getInstance()
    {
        return instance;
    }
}
