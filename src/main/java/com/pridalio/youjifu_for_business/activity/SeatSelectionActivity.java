/*
 * Builds a seat grid from Intent extras and hands it to SeatTableView. getHall reads the seat
 * list, the counts and the ids to mark. setSeatInfo places each Seat into a maxRow by maxColumn
 * array by its 1-based pointx and pointy. setViews passes the array and its sizes to the view and
 * redraws it.
 */
package com.pridalio.youjifu_for_business.activity;

import android.os.Bundle;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.view.seatview.Seat;
import com.pridalio.youjifu_for_business.view.seatview.SeatTableView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选座
 */
public class SeatSelectionActivity extends BaseActivity {

    private SeatTableView seatTableView;
    private String[] SeatStatus; // 各个座位的状态
    private int dCount; // 大厅数;
    private int maxColumn; // 最大列;
    private int maxRow; // 最大行;
    private Seat[][] seatTable;
    private ArrayList<Seat> hallList;//大厅信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seatseleciion);
        getHall();
    }



    private void getHall(){
        //接受大厅信息;
        dCount = getIntent().getIntExtra("dCount", 0);
        maxRow = getIntent().getIntExtra("maxRow", 0);
        hallList = (ArrayList<Seat>)getIntent().getSerializableExtra("hallList");
        SeatStatus = getIntent().getStringArrayExtra("SeatStatus");
        setSeatInfo(hallList, SeatStatus);
        setViews();
    }

     private void setViews(){
        seatTableView = (SeatTableView)findViewById(R.id.seatviewcont);
        seatTableView.setSeatTable(seatTable);
        seatTableView.setRowSize(maxRow);
        seatTableView.setColumnSize(maxColumn);
        seatTableView.setDefWidth(200);
        seatTableView.invalidate();
    }

    /**
     * 封装大厅和状态信息
     * @param hall 大厅座位
     * @param soldSeatIds 座位编号
     */
    private void setSeatInfo(ArrayList<Seat> hall, String[] soldSeatIds){
        // The ids are copied into a mutable list, so each matched id can be removed and later
        // seats search a shorter list.
        ArrayList<String> remainingSeatIds = null;
        if(soldSeatIds != null && soldSeatIds.length > 0){
            remainingSeatIds = new ArrayList<String>(Arrays.asList(soldSeatIds));
        }
        // maxColumn is the ceiling of seats per row: 23 seats over 5 rows gives 4.6, rounded up to
        // 5, while 20 over 5 gives exactly 4.
        double columns = (double) hall.size() / maxRow; //最大列
        if(columns > (int)columns){
            maxColumn = (int)columns + 1;
        }else{
            maxColumn = (int)columns ;
        }
        seatTable = new Seat[maxRow][maxColumn];
        // Only the first dCount entries of hall are placed, not hall.size().
        for(int i =0; i < dCount; i ++){
            Seat entity = hall.get(i);
            if(soldSeatIds != null && soldSeatIds.length > 0){
                for(String k : remainingSeatIds){
                    // A seat whose id is in the list gets status 1. The removal during iteration
                    // is followed at once by break, so the loop never goes on over the changed
                    // list.
                    if(k.equals(entity.seatId)){
                        entity.status = 1;
                        remainingSeatIds.remove(entity.seatId); // 去掉已经设定的座位;
                        break;
                    }
                }
            }

            // A seat whose position falls outside the grid throws; the exception is logged, the
            // seat is left out, and the loop continues.
            try {
                seatTable[entity.pointx - 1][entity.pointy - 1] = entity;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
