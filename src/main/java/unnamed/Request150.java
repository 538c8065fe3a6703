/*
 * Request whose constructor presets content "150>>" and flag false; CommandDispatcher then sets
 * the command on it.
 */
package unnamed;

/**
 * 协议请求:150
 */
public class Request150 extends Request {
    public Request150() {
        super();
        setContent("150>>");
        setFlag(false);
    }
}
