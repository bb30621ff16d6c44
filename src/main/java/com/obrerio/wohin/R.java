package com.obrerio.wohin;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050002;
        public static final int green=0x7f050005;
        public static final int grey=0x7f050001;
        public static final int light_grey=0x7f050004;
        public static final int red=0x7f050000;
        public static final int white=0x7f050003;
    }
    public static final class drawable {
        public static final int pin=0x7f020000;
    }
    public static final class id {
        public static final int add_opening=0x7f060008;
        public static final int add_venue=0x7f060011;
        public static final int appname=0x7f06000a;
        public static final int book_image=0x7f06000b;
        public static final int bottom=0x7f06000e;
        public static final int buttonsearch=0x7f06000d;
        public static final int di_von=0x7f060002;
        public static final int do_von=0x7f060004;
        public static final int edit_search=0x7f06000c;
        public static final int fr_von=0x7f060005;
        public static final int mapview=0x7f060016;
        public static final int mi_von=0x7f060003;
        public static final int mo_von=0x7f060001;
        public static final int opening_layout=0x7f060000;
        public static final int sa_von=0x7f060006;
        public static final int search_city=0x7f060015;
        public static final int search_name=0x7f060013;
        public static final int search_street=0x7f060014;
        public static final int show_next_venue=0x7f060010;
        public static final int show_venue=0x7f06000f;
        public static final int showmapview=0x7f060018;
        public static final int so_von=0x7f060007;
        public static final int submit_gps=0x7f060017;
        public static final int top=0x7f060009;
        public static final int obrerio_sw=0x7f060012;
    }
    public static final class layout {
        public static final int add_opening=0x7f030000;
        public static final int main=0x7f030001;
        public static final int search_item=0x7f030002;
        public static final int showmap=0x7f030003;
        public static final int showonmap=0x7f030004;
    }
    public static final class string {
        public static final int add=0x7f040007;
        public static final int add_koords=0x7f04000e;
        public static final int add_opening=0x7f040010;
        public static final int adress_added=0x7f040008;
        public static final int app_name=0x7f040000;
        public static final int cancel=0x7f040006;
        public static final int choose_location_first=0x7f04000c;
        public static final int closed=0x7f040023;
        public static final int dount_enable_gps=0x7f04000b;
        public static final int enable_gps=0x7f04000a;
        public static final int friday=0x7f040015;
        public static final int gps=0x7f04001a;
        public static final int gps_dis_ena=0x7f040009;
        public static final int insert=0x7f04001b;
        public static final int koords_added=0x7f04000d;
        public static final int monday=0x7f040011;
        public static final int no_internet=0x7f040003;
        public static final int no_name=0x7f04001d;
        public static final int no_open_venues_found=0x7f040021;
        public static final int no_venues_found=0x7f040020;
        public static final int ok=0x7f040005;
        public static final int opening_hours=0x7f040019;
        public static final int please_wait=0x7f04001f;
        public static final int saturday=0x7f040016;
        public static final int search=0x7f040004;
        public static final int show_venues_anyway=0x7f040022;
        public static final int showonmap=0x7f04000f;
        public static final int sunday=0x7f040017;
        public static final int thursday=0x7f040014;
        public static final int times_added=0x7f040018;
        public static final int tuesday=0x7f040012;
        public static final int venue_added=0x7f04001e;
        public static final int venue_name=0x7f04001c;
        public static final int wednesday=0x7f040013;
        public static final int obrerio_sw=0x7f040001;
        public static final int obrerio_url=0x7f040002;
    }
}
