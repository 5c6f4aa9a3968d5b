package com.ea.engine.core;

/**
 * The game's keys. The game sees each key as one bit: the digits 0 to 9 are the bits 1024 to
 * 524288, in order.
 */
public final class KeyMap
{
    private KeyMap()
    {
    }

    /**
     * The character of a digit key: 1024 gives '0', 2048 gives '1' ... 524288 gives '9'. Any other
     * key gives 0.
     */
    public static int keyToChar(int key)
    {
        for (int digit = 0; digit <= 9; digit++)
        {
            if (key == 1024 << digit)
            {
                return '0' + digit;
            }
        }
        return 0;
    }
}
