package candle.kjr.trace;

/**
 * One entry into a traced function. When tracing, the entry, the exit and every print go to
 * System.err.
 */
public class Function {
    private String _name;
    private boolean _tracing;

    Function(String name, boolean tracing) {
        _name = name;
        _tracing = tracing;
        print("entry");
    }

    public boolean isTracing(classOf kind) {
        return _tracing;
    }

    public void print(String text) {
        if (_tracing) {
            System.err.println(_name + ": " + text);
        }
    }

    public void exit() {
        print("exit");
    }

    public Object exitFunction(Object result) {
        print("exit, result " + result);
        return result;
    }

    public boolean exitFunction(boolean result) {
        print("exit, result " + result);
        return result;
    }

    public int exitFunction(int result) {
        print("exit, result " + result);
        return result;
    }
}
