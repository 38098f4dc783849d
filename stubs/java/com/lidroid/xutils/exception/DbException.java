/*
 * Stand-in for xUtils' DbException (com.lidroid.xutils is not served by any registry):
 * what DbUtils throws when the database refuses an operation.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
