package mytrip.app.mytripapp.Manager;

/**
 * Order states as the server sends them.
 */
public class RootManager {
    public static final int Order_New = 1;
    public static final int Order_Accept = 2;
    public static final int Order_Reject = 3;
    public static final int Order_Cancel = 4;
}
