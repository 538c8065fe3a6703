package unnamed;

/**
 * A photo view's state: its rotation offset in degrees and its scale.
 */
public class PhotoInfo {
    /**
     * Degrees; 0 leaves the photo unrotated.
     */
    public int offset;
    /**
     * 1 is the photo's own size.
     */
    public float scale = 1f;
}
