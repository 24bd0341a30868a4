package selletor.ordertaker.print.model;

/**
 * A print service shown in the plugin list: its name, maker, icon, and whether it is ready.
 */
public class PrintPlugin {

    public enum Status {
        DISABLED,
        READY
    }

    private final String name;
    private final String makerName;
    private final int iconResId;
    private final int statusBackgroundResId;
    private final Status status;

    public PrintPlugin(String name, String makerName, int iconResId, int statusBackgroundResId, Status status) {
        this.name = name;
        this.makerName = makerName;
        this.iconResId = iconResId;
        this.statusBackgroundResId = statusBackgroundResId;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getMakerName() {
        return makerName;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getStatusBackgroundResId() {
        return statusBackgroundResId;
    }

    public Status getStatus() {
        return status;
    }
}
