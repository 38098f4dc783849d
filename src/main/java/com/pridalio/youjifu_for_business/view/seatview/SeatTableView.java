/*
 * Custom view that draws a grid of Seat objects as scaled bitmaps and lets the user pinch-zoom and
 * drag it. onTouchEvent feeds each event to a ScaleGestureDetector and a MoveGestureDetector,
 * whose listeners update mScaleFactor and an accumulated focus offset. onTouchEvent then copies
 * that offset into mPosX/mPosY and invalidates. onDraw scales the three seat bitmaps to defWidth
 * times the scale and draws each seat at its offset position, while painting one rectangle per
 * seat into a small overview bitmap. seatTable, rowSize and columnSize must be set consistently
 * before the first draw or touch.
 */
package com.pridalio.youjifu_for_business.view.seatview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.pridalio.youjifu_for_business.R;
import com.pridalio.youjifu_for_business.view.seatview.gesturedetectors.MoveGestureDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * @Title: SeatTableView.java
 * @Description: 座位表主界面
 */
public class SeatTableView extends View {
	/**
	 * mPosX/mPosY are the screen offset of seat (0,0); they start equal to mFocusX/mFocusY, so the
	 * first touch does not make the grid jump.
	 */
	public float mScaleFactor = 1, mPosX = 0, mPosY = 100;//initial position
	/**
	 * Set once a gesture stops being a plain tap (second pointer, cancel, or a drag over 1 px);
	 * cleared on each ACTION_DOWN.
	 */
	private boolean eatClick;
	int width, height;
	Bitmap seat_sale, seat_sold, seat_selected; //创建三张图片：没卖出，已卖出，已选中
	private int defWidth = 10;                      //小方块的默认边长
	/**
	 * Recomputed in each onDraw as (int)(defWidth * mScaleFactor); getClickPoint uses the value
	 * from the last draw.
	 */
	private int seatWidth;                          //缩放后每个座位的边长
	private Paint linePaint;
    private Seat[][] seatTable;             //存放座位的数组
    private int rowSize;                    //行数
    private int columnSize;                 //列数
    private ScaleGestureDetector mScaleDetector;
    private MoveGestureDetector mMoveDetector;
    /**
     * Overview bitmap, recreated on every onDraw and null until the first draw.
     */
    private Bitmap mBitMapThumView;
    private Canvas mCanvas;
    private Paint saleThumbPaint = new Paint(); //没卖出的座位背景色，默认：白色
    private Paint soldThumbPaint = new Paint(); //已卖出座位背景色，默认：红色
    private Paint selectedThumbPaint = new Paint(); //已选中的座位色，默认：绿色

    /**
     * Together with the fixed 2.0 cap, this bounds mScaleFactor to the range 0.2 to 2.0.
     */
    private float mMinS = 0.2f; //最小缩小比例，用来控制图片最小能缩到多少
    private Matrix mMatrix = new Matrix();  //定义矩阵变化的变量
    /**
     * Seat under ACTION_DOWN and under ACTION_UP, each {row, col} or noSeat.
     */
    private int[] oldClick,newClick;
    /**
     * Shared sentinel returned by getClickPoint when no selectable seat is hit.
     */
    int[] noSeat = { -1, -1 };

    /**
     * Accumulated drag offset written by MoveListener.
     */
    private float mFocusX = 0.0f, mFocusY = 100;//initial focus position

    private List<Seat> selectedSeats = new ArrayList<Seat>();//选中的座位
    /**
     * Overview geometry: each seat cell is proportion*defWidth px plus an offset-px gap, with
     * seatOffset empty cells of margin on each side.
     */
    private double proportion = 0.2;
    private int offset = 5;
    private int seatOffset = 1;
    Bitmap SeatSale,SeatSold,SeatSelected;

    /**
     * 该方法是Java代码创建view时候调用的<br>
     * @param context
     */
    public SeatTableView(Context context) {
        this(context, null);
    }

    /**
     * 该方法是xml布局创建view时候调用的<br>
     * @param context
     * @param attrs
     */
    public SeatTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Source bitmaps are decoded once here; onDraw scales copies of them to the current seat
        // size.
        SeatSale = BitmapFactory.decodeResource(context.getResources(), R.drawable.kexuan);
        SeatSold = BitmapFactory.decodeResource(context.getResources(), R.drawable.yishou);
        SeatSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.yixuan);

        this.setVerticalScrollBarEnabled(true);
        this.setHorizontalScrollBarEnabled(true);
        saleThumbPaint.setColor(Color.WHITE);
        soldThumbPaint.setColor(-700336);
        selectedThumbPaint.setColor(-13709774);
        // Both detectors are fed from onTouchEvent, and their listeners write straight into this
        // view's fields.
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mMoveDetector = new MoveGestureDetector(context,new MoveListener());
    }

    /**
     * 外部对外的方法，用来获得mBitMapThumView
     * @return
     */
    public Bitmap getBitMapThumView() {
    	// Returns the overview from the most recent onDraw, or null before any draw.
    	return mBitMapThumView;
    }
    
	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        // Keeps defWidth at 10 or more, so seatWidth is at least 2 at the minimum scale of 0.2.
        if (defWidth < 10) {//不能小于10
            throw new IllegalArgumentException("the width must > 10, the value is " + defWidth);
        }
        seatWidth = (int) (defWidth * mScaleFactor);
        
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();

        // Example: columnSize 10 and defWidth 10 give (int)(12*10*0.2)=24 plus 5*12=60, so the
        // thumbnail is 84 px wide.
        int thumbwidth = (int) ((columnSize + seatOffset*2) * defWidth * proportion) + offset * (columnSize + seatOffset*2);
        int thumbheight = (int) ((rowSize + seatOffset*2) * defWidth * proportion) + offset * (rowSize + seatOffset*2);
		// A fresh bitmap each frame lets the overview size follow the current row and column
		// counts.
		mBitMapThumView = Bitmap.createBitmap(thumbwidth, thumbheight, Bitmap.Config.RGB_565);
		mCanvas = new Canvas(mBitMapThumView);
		mCanvas.drawColor(0x7f000000);
		mCanvas.save();
		
		// The scaled copies are rebuilt every frame because seatWidth changes with zoom.
		seat_sale = Bitmap.createScaledBitmap(SeatSale,    seatWidth, seatWidth, true);
		seat_sold = Bitmap.createScaledBitmap(SeatSold,    seatWidth, seatWidth, true);
		seat_selected = Bitmap.createScaledBitmap(SeatSelected, seatWidth, seatWidth, true);
		int i;
		int j;
		//开始行的计算（结果未被使用，仍然画出所有行）
		int startrow = (int) (mPosY + seatWidth);
		if (startrow < 0) {
			int skipRows = -startrow / seatWidth;
		}
		for (i = 0; i < rowSize; i ++) {

			if (linePaint != null) {
				// Draws one vertical segment per row at the grid's horizontal center; together the
				// segments form a line down the middle.
				canvas.drawLine(columnSize * seatWidth / 2 + mPosX, (i * seatWidth) + mPosY, columnSize * seatWidth / 2 + mPosX, (i * seatWidth + seatWidth) + mPosY, linePaint);
			}
	
			//开始col计算（结果未被使用，仍然画出所有列）
			int startcol = (int) (mPosX + seatWidth + 0.5f);
			if (startcol <= 0) {
				int skipCols = -startcol / seatWidth;
			}
			
			for (j = 0 ; j < columnSize; j ++) {         //如果是-1、1或者4，表示要画位置，判断座位能售卖不
				// Null cells are gaps and are skipped; flags other than -1, 1 and 4 draw nothing.
				if (seatTable[i][j] != null) {
					switch (seatTable[i][j].flag) {
						case -1:   
						case 1:        
							// For flag -1 or 1, status values other than 0 and 1 draw nothing.
							switch (seatTable[i][j].status) {
								case 0:
									canvas.drawBitmap(seat_sale, j * seatWidth + mPosX, i * seatWidth + mPosY, null);//根据座位是否能卖，画出座位的形状
									mCanvas.drawRect(Hawkeye(j, i),saleThumbPaint);
								break;
								case 1:
									canvas.drawBitmap(seat_sold, j * seatWidth + mPosX, i * seatWidth + mPosY, null);
									mCanvas.drawRect(Hawkeye(j, i),soldThumbPaint);
								break;
							}
						break;
						case 4:	
							// Flag 4 uses the selected bitmap whatever the status.
							canvas.drawBitmap(seat_selected, j * seatWidth + mPosX, i * seatWidth + mPosY, null);
							mCanvas.drawRect(Hawkeye(j, i),selectedThumbPaint);
						break;
					}
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Let the ScaleGestureDetector inspect all events.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
		    	// Remembers the seat the finger went down on and starts out treating the gesture
		    	// as a tap.
		    	oldClick = getClickPoint(ev);
				this.eatClick = false;
				break;
			}
	
			case MotionEvent.ACTION_UP: {
				
				 mScaleFactor = Math.max(mMinS, Math.min(mScaleFactor, 2.0f));
				newClick = getClickPoint(ev);
				int row = newClick[0];
				int col = newClick[1];
				//判断动作是否是点击动作
				if(!this.eatClick && row != -1 && col != -1 && row == oldClick[0] && col == oldClick[1]){
					if (seatTable[row][col].status == 0 && seatTable[row][col].flag == 1) {
					} else if (seatTable[row][col].flag == 4) {
					}
				}
				break;
			}
	
			case MotionEvent.ACTION_CANCEL: {
				// Cancel and any second pointer rule out a tap for the rest of this gesture.
				this.eatClick = true;
				break;
			}
	        case MotionEvent.ACTION_POINTER_UP: {
	        	this.eatClick = true;
	            break;
	        }
	        case MotionEvent.ACTION_POINTER_DOWN: {
	        	this.eatClick = true;
	            break;
	        }
		}
	
		// If a detector throws, handling ends here, so the position update and redraw are skipped
		// for that event.
		try {
        	mScaleDetector.onTouchEvent(ev);     	           
            mMoveDetector.onTouchEvent(ev); 
		} catch (Exception e) {
			return true;
		}

		this.mMatrix.reset();
        this.mMatrix.postScale(mScaleFactor, mScaleFactor);
        
        // mPosX/mPosY change only here, following the focus offset the move detector accumulated.
        mPosX = mFocusX ;
        mPosY = mFocusY ;
		invalidate();
		return true;
	}

	private class ScaleListener
			extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Example: a scale of 1.5 multiplied by 1.6 gives 2.4, which is clamped to 2.0.
			mScaleFactor *= detector.getScaleFactor();
			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(mMinS, Math.min(mScaleFactor, 2.0f));
			return true;
		}
	}

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            // Moving more than 1 px on either axis in one event marks the gesture as a drag until
            // the next ACTION_DOWN.
            eatClick = eatClick || d.x > 1 || d.y > 1 || d.x < -1 || d.y < -1;
            // The focus offset accumulates here; onTouchEvent copies it into mPosX/mPosY after
            // both detectors run.
            mFocusX += d.x;
            mFocusY += d.y;
            return true;
        }

    }
    

	/**
	 * 得到所点击的座位 ,返回seatTable的标签
	 * @param ev
	 * @return
	 */
    public int[] getClickPoint(MotionEvent ev) {
        // Removes the same offset used for drawing, turning the touch into grid coordinates.
        float currentXPosition = ev.getX() - mFocusX;
        float currentYPosition = ev.getY() - mFocusY;
        float seatSize = getSeatWidth();
        for (int row = 0; row < getRowSize(); row++) {
            for (int col = 0; col < getColumnSize(); col++) {
                // The bounds are strict, so a touch exactly on a seat edge matches neither seat.
                // Example: seatWidth 20 and focus (0,100) map a touch at (45,130) to (45,30),
                // which is row 1, col 2.
                if (col * seatSize < currentXPosition && currentXPosition < col * seatSize + seatSize
                        && row * seatSize < currentYPosition && currentYPosition < row * seatSize + seatSize) {
                // Only seats for sale (status 0) with flag 1 or 4 count; null cells, sold seats
                // and flag -1 fall through to noSeat.
                if (seatTable[row][col] != null && seatTable[row][col].status == 0 &&(seatTable[row][col].flag == 1  || seatTable[row][col].flag == 4)) {
	                //参数：第几行，第几列
                return new int[]{row, col};
                }
                }
            }
        }
        return noSeat;

    }    
    

	/**
	 * onDraw passes the column as hangshu and the row as lieshu, so hangshu sets the horizontal
	 * edges. Example with defWidth 10: hangshu 0 gives left 5+2=7 and right 5+4=9, and the next
	 * column starts at 14.
	 */
	private Rect Hawkeye(int hangshu,int lieshu) {
		Rect rect;
		try {
			rect = new Rect(
					offset * (seatOffset + hangshu)  + (int)(proportion *(seatOffset + hangshu) * defWidth), 
					offset * (seatOffset + lieshu) + (int)(proportion *  (seatOffset + lieshu) * defWidth), 
					offset * (seatOffset + hangshu) + (int)(proportion *  (seatOffset + hangshu + 1) * defWidth), 
					offset * (seatOffset + lieshu) + (int)(proportion *  (seatOffset + lieshu + 1) * defWidth));
		} catch (Exception e) {
			e.printStackTrace();
			rect = new Rect();
		}
		return rect;
	}

	/**
	 * 设置座位表, 长宽适配（如果有的位置没有填实 ，则传入null）
	 * @param seatTable
	 */
	public void setSeatTable(Seat[][] seatTable) {
		// The array must be at least rowSize by columnSize; cells may be null.
		this.seatTable = seatTable;
	}

	public int getRowSize() {
		return rowSize;
	}

	/**
	 * The counts are stored apart from the array and drive the draw loops, the hit test and the
	 * thumbnail size.
	 */
	public void setRowSize(int rowSize) {
		this.rowSize = rowSize;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;
	}

	public void setLinePaint(Paint linePaint) {
		this.linePaint = linePaint;
	}
		
	/**
	 * Values below 10 make onDraw throw.
	 */
	public void setDefWidth(int defWidth) {
		this.defWidth = defWidth;
	}
	
	/**
	 * The zoomed seat edge from the last onDraw; 0 before the first draw.
	 */
	public int getSeatWidth() {
		return seatWidth;
	}
}
