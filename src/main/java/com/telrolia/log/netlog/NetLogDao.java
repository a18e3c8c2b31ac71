/*
 * Single write operation for network log rows, implemented by NetLogDaoImpl.
 */
package com.telrolia.log.netlog;

import com.telrolia.log.model.NetLog;

/**
 * 网络日志
 */
public interface NetLogDao {

    void insert(NetLog netLog);
}
