package ananas.cust.app.ir_therm.gui;

class R
{
    public static class file
    {
        public static final String mainframe_xml = "resource:///MainFrame.xml";
        public static final String mainframe_old_xml = "resource:///MainFrame-old.xml";
        public static final String aboutdialog_xml = "resource:///AboutDialog.xml";
        public static final String startrecdialog_xml = "resource:///StartRecDialog.xml";

        public static final String tool_disconnect_png = "resource:///tool_disconnect.png";
        public static final String tool_stop_png = "resource:///tool_stop.png";
        public static final String tool_start_png = "resource:///tool_start.png";
        public static final String tool_connect_png = "resource:///tool_connect.png";
        public static final String tool_open_png = "resource:///tool_open.png";
        public static final String tool_save_png = "resource:///tool_save.png";
        public static final String tool_zoom_in_png = "resource:///tool_zoom_in.png";
        public static final String tool_zoom_out_png = "resource:///tool_zoom_out.png";
        public static final String tool_zoom_cls_png = "resource:///tool_zoom_cls.png";
        public static final String icon_png = "resource:///icon.png";
    }

    public static class id
    {
        public static final String root = "root";
        public static final String start_time = "start_time";
        public static final String end_time = "end_time";
        public static final String save_name = "save_name";
        public static final String high_alarm = "high_alarm";
        public static final String low_alarm = "low_alarm";

        public static final String high_alarm_color = "high_alarm_color";
        public static final String low_alarm_color = "low_alarm_color";

        public static final String file_list = "file_list";
        public static final String average = "average";
        public static final String data_no = "data_no";
        public static final String max_value = "max_value";
        public static final String min_value = "min_value";
        public static final String cur_temper = "cur_temper";
        public static final String ctrl_pane = "ctrl_pane";
        public static final String line_bg_color = "line_bg_color";
        public static final String line_fg_color = "line_fg_color";
        public static final String line_view = "line_view";
        public static final String ruler_horz = "ruler_horz";
        public static final String ruler_vert = "ruler_vert";
        public static final String data_table = "data_table";
        public static final String combo_unit = "combo_unit";
        public static final String combo_sample_rate = "combo_sample_rate";
        public static final String sample_rate = "sample_rate";
        public static final String the_print_view = "the_print_view";

        public static final String connection_status = "connection_status";
        public static final String tool_connect = "tool_connect";
        public static final String tool_disconnect = "tool_disconnect";

        public static final String line_scroll_vert = "line_scroll_vert";
        public static final String line_scroll_horz = "line_scroll_horz";

        public static final String toolbar = "toolbar";
        public static final String btn_ok = "btn_ok";
        public static final String btn_cancel = "btn_cancel";

        public static final String status_ = "status_";
        public static final String resp_chain = "resp_chain";
        public static final String resp_chain_node_3 = "resp_chain_node_3";
        public static final String app_icon = "app_icon";
        public static final String view_cursor_cross = "view_cursor_cross";
        public static final String view_grid_x = "view_grid_x";
        public static final String view_grid_y = "view_grid_y";

        public static final String text_high_alarm = "text_high_alarm";
        public static final String text_low_alarm = "text_low_alarm";

        public static final String line_view_corner = "line_view_corner";

    }

    public static class command
    {
        public static final String file_open = "file_open";
        public static final String file_save = "file_save";
        public static final String file_save_as = "file_save_as";
        public static final String file_print = "file_print";
        public static final String file_exit = "file_exit";

        public static final String view_zoom_in = "view_zoom_in";
        public static final String view_zoom_out = "view_zoom_out";
        public static final String view_zoom_cls = "view_zoom_cls";

        public static final String view_grid_y = "view_grid_y";
        public static final String view_grid_x = "view_grid_x";
        public static final String view_cursor_cross = "view_cursor_cross";
        public static final String view_change_unit = "view_change_unit";

        public static final String ctrl_start = "ctrl_start";
        public static final String ctrl_stop = "ctrl_stop";
        public static final String ctrl_connect = "ctrl_connect";
        public static final String ctrl_disconnect = "ctrl_disconnect";

        public static final String help_content = "help_content";
        public static final String help_about = "help_about";
    }
}
