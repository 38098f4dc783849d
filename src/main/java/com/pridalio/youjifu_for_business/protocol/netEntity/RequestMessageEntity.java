/*
 * Paging request with two int fields that have setters only; a field that is never set stays 0.
 */
package com.pridalio.youjifu_for_business.protocol.netEntity;

/**
 * 消息中心分页请求：pageCount 页码（从 1 开始），pageItemCount 每页条数
 */
public class RequestMessageEntity {
    private int pageCount;
    private int pageItemCount;

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setPageItemCount(int pageItemCount) {
        this.pageItemCount = pageItemCount;
    }
}
