/*
 * Serializable record of one seat, holding price, identifiers, grid position, flag and status;
 * SeatTableView reads only flag and status.
 */
package com.pridalio.youjifu_for_business.view.seatview;

import java.io.Serializable;

/**
 * 座位含有的属性（座位model）
 */
public class Seat implements Serializable {

	private static final long serialVersionUID = 6652817661164566216L;

	/** 每个座位的flag标记：1或-1时按status画出座位，4为已选中*/	
	public int flag;
	public float price;
	public String seatName;
	public String seatId;
	public String loveCode;
	public int status; //0售卖 1被购买了
	public int  pointx;
	public int  pointy;
	public Integer row;
	public Integer col;
}
