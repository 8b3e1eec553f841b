// Stand-in for LitePal's LitePalDB, not the real library: names one database (file "<name>.db").
package org.litepal;

public class LitePalDB {

    final String name;

    private LitePalDB(String name) {
        this.name = name;
    }

    /** A database with the default settings under the given name. */
    public static LitePalDB fromDefault(String name) {
        return new LitePalDB(name);
    }
}
