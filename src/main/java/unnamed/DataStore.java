package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the analytics events wait until they are uploaded.
 */
public interface DataStore {
    void insertData(String data);

    void clearData();

    int getDataSize();

    /**
     * The copy-on-write type lets callers iterate without concurrent-modification errors.
     */
    CopyOnWriteArrayList<String> getAllData();
}
