package app.resources2;

/** The app's style resources, each field taking R's value. */
public abstract class StyleIds {
    public static int overflowBottomDialog = R.style.overflowBottomDialog;
    public static int overflowTopRightDialog = R.style.overflowTopRightDialog;
}
