package prirebex.familygif.phframe;

/**
 * One image of a frame: the image URL and its hover/thumb URL, as DbHelper.getLoveGIF reads them
 * from table_frame.
 */
public class LoveItem {
    /**
     * Both fields stay null until set.
     */
    private String image_url;
    private String hover_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getHover_url() {
        return hover_url;
    }

    public void setHover_url(String hover_url) {
        this.hover_url = hover_url;
    }
}
