/*
 * Lets a user reorder grid items by long-pressing and dragging. dispatchTouchEvent watches each
 * gesture: a press held 200 ms without moving past the slop starts a drag, which snapshots the
 * item into a floating ImageView added to the WindowManager and hides the real child; a release
 * with no drag becomes an item click. While dragging, onTouchEvent moves the floating image,
 * scrolls near the edges and calls OnMove, which slides the items between the start and the target
 * one cell each with short translate animations. When the last animation ends the adapter
 * exchanges the items, and the drag finishes on release once all animations are done. Only a
 * DragGridAdapter is kept as adapter, and the drag code calls it directly, so one must be set
 * before any drag.
 */
package com.minetia.commonuilib.view.dragGrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

@SuppressLint("NewApi")
public class DragGridView extends GridView {

	/**
	 * Distance in raw event pixels a finger may travel on either axis before the pending long
	 * press is cancelled.
	 */
	private static final int TOUCH_SLOP = 20;
	/**
	 * Floating snapshot added to the window; onTouchEvent only consumes move events while this is
	 * non-null.
	 */
	private View dragImageView = null;					// 被拖拽的视图
	/**
	 * Grid child hidden under the snapshot; on release, null here means no drag started, so the
	 * gesture counts as a tap.
	 */
	private ViewGroup dragItemView = null;				// 真正拖拽的视图
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowParams = null;
	
	/**
	 * dragPosition walks one cell per animation step in OnMove, while startPosition is where the
	 * dragged item sits in the data and becomes dropPosition after each exchange.
	 */
	private int dragPosition;							// 刚开始拖拽的item对应的position 
	private int dropPosition;							// 拖拽到哪一个item的position
	private int startPosition;
	private int itemHeight;								// 申明item平均高度
	private int holdPosition;
	
	private int mLastMotionY;
	private int mLastMotionX;
	/**
	 * Screen location of this grid, added to touch points to place the floating window and
	 * subtracted again for pointToPosition.
	 */
	private int left, top;

	private DragGridAdapter adapter;					// 唯一的适配器

	private boolean isCountXY = false;	
	private boolean isMoving = false; 					// 用来标识view是否正在移动
	private boolean isAutoScroll = true;				// 是否可以自动滚动
	/**
	 * Lets the last animation's end handler know the release already happened, so it must finish
	 * the drag itself.
	 */
	private boolean mIsFingerUp = true;					// 手指已经抬起来了的标志
	/**
	 * False while slide animations run; a release during that time leaves stopDrag to
	 * onAnimationEnd.
	 */
	private boolean mIsAllAnimationEnd = true;

	private OnDragGridViewItemClickListener mOnDragGridViewItemClickListener;

	private Runnable mLongPressRunnable;

	/**
	 * toString of the final animation in the latest OnMove batch, used to tell which
	 * onAnimationEnd should trigger the exchange.
	 */
	private String LastAnimationID;

	private static final int LONGPRESS_TIME = 200;

	// 判断是否允许拖动标志
	boolean flag = false;

	private boolean isMoved;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context) {
		super(context);
		init();
	}

	private void init() {
		mLongPressRunnable = new Runnable() {
			@Override
			public void run() {
				startMove();
			}
		};
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		// The long press is removed on release, cancel or a move past the slop, so a drag only
		// starts after 200 ms of holding still.
		case MotionEvent.ACTION_DOWN:
			dragItemView = null;
			mIsFingerUp = false;
			mLastMotionX = x;
			mLastMotionY = y;
			isMoved = false;
			postDelayed(mLongPressRunnable, LONGPRESS_TIME);
			break;
		case MotionEvent.ACTION_MOVE:
			if(!isMoved) {
				if(Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP) {
					isMoved = true;
					removeCallbacks(mLongPressRunnable);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mIsFingerUp = true;
			removeCallbacks(mLongPressRunnable);
			// No drag was started, so the release is reported as a click on the item under the
			// finger, if there is one.
			if (dragItemView == null) {
				int position = pointToPosition(x, y);
				if(position != GridView.INVALID_POSITION && mOnDragGridViewItemClickListener != null) {
					mOnDragGridViewItemClickListener.onItemClick(position);
				}
				break;
			}
			// If slides are still animating, the final onAnimationEnd sees mIsFingerUp and calls
			// stopDrag and afterDragoperator instead.
			if(mIsAllAnimationEnd) {
				stopDrag();
				adapter.afterDragoperator(dropPosition);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsFingerUp = true;
			removeCallbacks(mLongPressRunnable);
			if (dragItemView != null && mIsAllAnimationEnd) {
				stopDrag();
				adapter.afterDragoperator(dropPosition);
			}
			break;
		default:
			break;
		}		
        // Events are always passed on, so normal GridView handling still runs alongside this
        // tracking.
        return super.dispatchTouchEvent(event);  
    }  
	
	public void setLongFlag(boolean temp) {
		flag = temp;
	}
	
	private void getLeftAndTop() {
		int[] location = new int[2];
		getLocationOnScreen(location);
		left = location[0];
		top = location[1];
	}
	
	private void startMove() {
		getLeftAndTop();
		// Uses the press point rather than the current finger because the runnable fires after the
		// delay; all three positions start on the pressed item.
		dropPosition = dragPosition = startPosition = pointToPosition(mLastMotionX, mLastMotionY);
		if (dragPosition != AdapterView.INVALID_POSITION) {

			//获取点击的view
			ViewGroup itemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
			// 得到当前点击的UI控件的高度
			itemHeight = itemView.getHeight();

			if (!isCountXY) {
				isCountXY = true;
			}
			dragItemView = itemView;

			Bitmap bitmap = getDragBitmap(itemView);
			startDrag(bitmap, mLastMotionX + left, mLastMotionY + top);
			adapter.setDragPosition(startPosition);
			adapter.setCurPosition(startPosition);

			// The real child is hidden so only the floating copy appears to move.
			itemView.setVisibility(View.INVISIBLE);
			isMoving = false;
		}
	}
	
	// 根据itemView的宽度高度创建bitmap，并把绘制在itemView上的图像在Canvas上重新绘制一份
	private Bitmap getDragBitmap(View itemView) {
		// The snapshot matches the child's current size; ARGB_8888 keeps the item's transparent
		// areas.
		Bitmap bm = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		itemView.draw(canvas);
		return bm;
	}
	
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof DragGridAdapter) {
			this.adapter = (DragGridAdapter) adapter;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Move events are consumed here only while a floating image exists; every other event goes
		// to GridView.
		if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION) {
			int action = ev.getAction();
			// 获取当前点的x、y坐标（窗口上），这样可以保证拖动的时候镜像和鼠标的位置关系
			int x = (int) ev.getX() + left;
			int y = (int) ev.getY() + top;
			switch (action) {
			case MotionEvent.ACTION_MOVE:
				if (!isCountXY) {
					isCountXY = true;
				}
				onDrag(x, y);
				if (!isMoving) {
					// Skipped while isMoving is set by a running animation batch, so a new batch
					// starts only after the previous exchange.
					OnMove(x, y);
				}
				return true;
			}
		}
		return super.onTouchEvent(ev);
	}
	
	// 准备拖动，初始化拖动项的图像
	private void startDrag(Bitmap bm, int x, int y) {
		// Clears any leftover floating image before adding a new one.
		stopDrag();

		windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		// Centers the image on the touch point: with a 200 px wide bitmap and screen x 350, the
		// window's left edge is 250.
		windowParams.x = x - bm.getWidth() / 2;
		windowParams.y = y - bm.getHeight() / 2;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.alpha = 1f;
		ImageView iv = new ImageView(getContext());
		iv.setBackgroundColor(Color.TRANSPARENT);

		iv.setImageBitmap(bm);
		windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		
		windowManager.addView(iv, windowParams);
		dragImageView = iv;
	}
	
	// 移动排序
	public void OnMove(int x, int y) {
		//获取目前位置，看到底要移动多少格
		int tempPosition = pointToPosition(x - left , y - top);
		//位置合法且与当前拖拽位置不同时，才赋值要移动到的位置
		if (tempPosition != AdapterView.INVALID_POSITION && tempPosition != dragPosition) {
			dropPosition = tempPosition;
		}

		// After this step dragPosition equals startPosition, so MoveNumber counts the cells from
		// the item's data position to the target.
		if(dragPosition != startPosition) {
			
			dragPosition = startPosition;
		}
		//需要移动的格数
		int MoveNumber = dropPosition - dragPosition;
		if(dragPosition != startPosition && dragPosition == dropPosition) {
			MoveNumber = 0;
		}
		if(MoveNumber != 0) {
			mIsAllAnimationEnd = false;
			//进来入的时候，根据位置，获取的当前的动画位置。
			int nColumns = getNumColumns();
			int itemMoveNum = Math.abs(MoveNumber);
			// Each pass slides the next neighbour one cell toward the start. With 4 columns, start
			// 2 and target 5: cell 3 moves left one width, cell 4 moves three widths right and one
			// height up to the end of row 0, and cell 5 moves left one width.
			for(int i = 0; i < itemMoveNum; ++i) {
				float xOffSet, yOffSet;
				if(MoveNumber > 0) {
					holdPosition = dragPosition + 1;
					// Offsets are fractions of the moving view's own size, because
					// getMoveAnimation uses RELATIVE_TO_SELF.
					xOffSet = dragPosition / nColumns == holdPosition / nColumns ? -1:nColumns - 1;
					yOffSet = dragPosition / nColumns == holdPosition / nColumns ? 0:-1;
				} else {
					holdPosition = dragPosition - 1;
					xOffSet = dragPosition / nColumns == holdPosition / nColumns ? 1:-(nColumns - 1);
					yOffSet = dragPosition / nColumns == holdPosition / nColumns ? 0:1;
				}
				//这个view，应该是相对与屏幕顶部，第一个item为起始，来数拿对应位置上view的
				final ViewGroup moveView = (ViewGroup) getChildAt(holdPosition - getFirstVisiblePosition());
				//获取对应的动画
				Animation moveAnimation = getMoveAnimation(xOffSet, yOffSet);
				moveView.startAnimation(moveAnimation);
				
				//赋值拖拽位置。每次执行这个方法，移动的位置都没有动，就在+1，-1，一次动画完成后，在再次进来移动动画的时候，才赋值拖拽位置。
				//所以说，想移动多大个item，就移动多少次，每次移动一个item。 最后一次的动画，用来赋值准确的拖拽位置。
				dragPosition = holdPosition;

				// Only the step that reaches dropPosition records its animation id, so only that
				// animation's end triggers the exchange.
				if(dragPosition == dropPosition)
					LastAnimationID = moveAnimation.toString();
				
				moveAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						isMoving = true;
						mIsAllAnimationEnd = false;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// fillAfter kept the view shifted until now; clearing returns it to its
						// laid-out place before the adapter exchange.
						moveView.clearAnimation();
						String animaionID = animation.toString();

						if (animaionID.equalsIgnoreCase(LastAnimationID)) {  // 当这个标志动画ID，所对应的动画执行完后，开始交换
							//交换了。拖动的索引，和几次拖动的int移动格数
							adapter.exchange(startPosition, dropPosition);
							isMoving = false;

							mIsAllAnimationEnd = true;
							
							if(mIsFingerUp) {
								stopDrag();
								adapter.afterDragoperator(dropPosition);
							}
							
							// The next batch counts from where the item now sits.
							startPosition = dropPosition;
						}
					}
				});
			}
		}
	}
	
	// 拖动过程。
	private void onDrag(int x, int y) {
		if (dragImageView != null) {
			windowParams.alpha = 1.0f;
			// 在屏幕上的位置 - 一半宽度得到左边，顶部和左边对齐
			windowParams.x = x - dragItemView.getWidth() / 2;
			windowParams.y = y - dragItemView.getHeight() / 2;
			// 更新镜像的位置
			windowManager.updateViewLayout(dragImageView, windowParams);
		}
		if (isAutoScroll) {
			// Converts back to grid-relative coordinates for pointToPosition and the edge tests.
			doScroller(x - left, y - top);
		}
	}
	
	// 滚动
	private void doScroller(int x, int y) {
		int nColumns = getNumColumns();
		int maxHeight = getHeight() - itemHeight;
		int position = pointToPosition(x, y); // 获取当前点的pos
		int gridViewCount = getCount();
		// Rounds the count up to full rows: 10 items in 4 columns gives 12, so upMaxPosition is 8,
		// the first cell of the last row.
		gridViewCount = gridViewCount % nColumns == 0 ? gridViewCount : gridViewCount + nColumns - gridViewCount % nColumns;
		int upMaxPosition = gridViewCount - (nColumns);
		// Edge scrolling happens only over a cell between the first and last rows; over those
		// rows, or over a gap where pointToPosition returns INVALID_POSITION, the view is
		// disabled.
		if (position < upMaxPosition && position >= nColumns) {

			// Within one item height of the top it scrolls one position up, and near the bottom
			// one position down; isAutoScroll stays false for 500 ms, so a finger held at an edge
			// scrolls at most once per half second.
			if (y < itemHeight) {
				setEnabled(true);
				isAutoScroll = false;
				smoothScrollToPosition(getFirstVisiblePosition() - 1);
				stopScrollThread();
			} else if (y > maxHeight) {
				setEnabled(true);
				isAutoScroll = false;
				smoothScrollToPosition(getLastVisiblePosition() + 1);
				stopScrollThread();
			}
		} else {
			setEnabled(false);
		}
	}

	// 高度按最大值测量，使所有item都展开显示
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	private void stopScrollThread() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				isAutoScroll = true;
			}
		}, 500);
	}
	
	// 停止拖拽，数据的修改在drop中
	private void stopDrag() {
		// Re-enables the view that doScroller may have disabled, and allows autoscroll again.
		setEnabled(true);
		isAutoScroll = true;
		if (dragImageView != null) {//存在拖动镜像状态下，才进入
			dragImageView.clearAnimation();//清楚动画
			windowManager.removeView(dragImageView);//镜像自己删除
			dragImageView = null;
		}
		// Tells the adapter that no item is being dragged any more, then rebinds all cells.
		adapter.setDragPosition(AdapterView.INVALID_POSITION);//给Adapter赋予拖动位置
		adapter.notifyDataSetChanged();//适配器更新，此时一个拖拽已经结束
	}
	
	/**
	 * 创建移动动画
	 * @param xOffSet 水平方向移动的距离
	 * @param yOffSet 竖直方向移动的距离
	 */
	public Animation getMoveAnimation(float xOffSet, float yOffSet) {
		TranslateAnimation go = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f, 
				TranslateAnimation.RELATIVE_TO_SELF, xOffSet, 
				TranslateAnimation.RELATIVE_TO_SELF, 0f, 
				TranslateAnimation.RELATIVE_TO_SELF, yOffSet
				);
		// Each one-cell step lasts 150 ms; fillAfter holds the view at its end offset until
		// onAnimationEnd clears it.
		go.setDuration(150);
		go.setFillAfter(true);
		return go;
	}

	public interface OnDragGridViewItemClickListener {
		void onItemClick(int position);
	}

	public void setOnDragGridViewItemClickListener(OnDragGridViewItemClickListener onDragGridViewItemClickListener) {
		this.mOnDragGridViewItemClickListener = onDragGridViewItemClickListener;
	}

}
