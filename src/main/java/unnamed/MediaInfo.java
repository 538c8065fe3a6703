package unnamed;

/**
 *
 * 媒资信息
 */

public class MediaInfo {

    /**
     * Public fields with no defaults, so unset strings stay null and sizes stay 0.
     */
    public String title;//标题
    public String url;//视频、音频和图片链接
    public String iconUrl;//图标链接
    @Deprecated
    public String legacyPath;
    public String author;//作者
    public String description;//说明
    public String version;//版本
    public int width;//图片宽
    public int height;//图片高
}
