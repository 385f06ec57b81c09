/*
 * Holds a fixed table of named int constants that other code reads by name; the class keeps no
 * state and has no behaviour beyond these values, so everything outside it uses only static field
 * access.
 */
package androidx.coordinatorlayout;

public final class R$dimen {
    public static final int notification_large_icon_height = 0x7f06006e;
    public static final int notification_large_icon_width = 0x7f06006f;
    public static final int notification_subtext_size = 0x7f060076;
    public static final int notification_top_pad = 0x7f060077;
    public static final int notification_top_pad_large_text = 0x7f060078;
    /**
     * Declaration order carries no meaning. This value is numerically lower than the five above
     * it, so code must refer to each constant by name and never by its position or by arithmetic
     * on neighbouring values.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f060054;
    public static final int compat_button_inset_vertical_material = 0x7f060055;
    public static final int compat_button_padding_horizontal_material = 0x7f060056;
    public static final int compat_button_padding_vertical_material = 0x7f060057;
    public static final int compat_control_corner_material = 0x7f060058;
    public static final int compat_notification_large_icon_max_height = 0x7f060059;
    public static final int compat_notification_large_icon_max_width = 0x7f06005a;
    public static final int notification_action_icon_size = 0x7f06006a;
    public static final int notification_action_text_size = 0x7f06006b;
    public static final int notification_big_circle_margin = 0x7f06006c;
    public static final int notification_content_margin_start = 0x7f06006d;
    public static final int notification_main_column_padding_top = 0x7f060070;
    public static final int notification_media_narrow_margin = 0x7f060071;
    public static final int notification_right_icon_size = 0x7f060072;
    public static final int notification_right_side_padding_top = 0x7f060073;
    public static final int notification_small_icon_background_padding = 0x7f060074;
    public static final int notification_small_icon_size_as_large = 0x7f060075;

    /**
     * The private constructor keeps the class from being instantiated, which leaves the static
     * fields as the only way to use it.
     */
    private R$dimen() {
    }
}
