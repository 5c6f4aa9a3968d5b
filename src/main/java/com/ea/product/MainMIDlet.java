package com.ea.product;

import com.ea.engine.core.EaMIDlet;

/**
 * The game's MIDlet: its first start brings up the engine.
 */
public class MainMIDlet extends EaMIDlet
{
    private boolean started;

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
