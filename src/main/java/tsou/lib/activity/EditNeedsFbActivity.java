package tsou.lib.activity;

/** Posting to a needs channel: the same form, sent with the channel's ExtraType and ExtraTypeID. */
public class EditNeedsFbActivity extends EditBBSReport {
}
