package com.ea.product;

/**
 * A handler of the game's commands: the actions of widgets ("tag(args)") and the toolkit's own
 * ("onac" when the number input box is accepted). True when the command was taken.
 */
public interface ProductMenu
{
    boolean handleCommand(Object tag, Object[] args);
}
