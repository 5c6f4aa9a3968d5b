package unnamed;

/**
 * Answers commands addressed to a module; -2 asks for a description of its state.
 */
public interface Dispatcher
{
    Object handleCommand(int module, Object action, Object datas);
}
