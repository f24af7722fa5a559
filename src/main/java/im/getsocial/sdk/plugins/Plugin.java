package im.getsocial.sdk.plugins;

import android.content.Context;

/**
 * A provider the SDK can invite through or authenticate with. Title, description, image and order
 * come from the server's provider list.
 */
public abstract class Plugin {

    /**
     * Until the server's values are set, title and description are empty, the image URL is null,
     * order is 0 and the plugin is disabled.
     */
    private String title = "";
    private String description = "";
    private boolean enabled;
    private String imageUrl;
    private int displayOrder;

    public abstract boolean isAvailableForDevice(Context context);

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
