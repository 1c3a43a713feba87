package tsou.lib.activity;

/** The second map variant: the same place display, started with ExtraPosition only. */
public class BaiduMapActivity2 extends BaiduMapActivity {
}
