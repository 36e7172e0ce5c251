/*
 * Marker type through which callers get the log database helper; it declares no methods.
 */
package com.pelrelio.db.dao.idao;

public interface ILogDao {
}
