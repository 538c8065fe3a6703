package unnamed;

/**
 * 当一个请求被取消时，通过这个Response标志已取消
 */
public class CancelResponse extends Response {
}
