package com.ea.android.eadroid.core;

/**
 * Numbered slots for objects the activity shares: 0 the device, 1 the resource ids, 4 the last
 * activity result.
 */
final class Registry
{
    private static Object[] slots;

    private Registry()
    {
    }

    static void init(EaActivity activity)
    {
        slots = new Object[8];
    }

    static void put(int slot, Object value)
    {
        slots[slot] = value;
    }

    static void clear()
    {
        slots = null;
    }
}
