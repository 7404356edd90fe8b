// Stand-in for the kit's database exception (checked).
package com.hyphenate.easeui.sql.ex;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }
}
