package unnamed;

public interface Presenter2 {
    void start();
}
