package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3x3 pattern grid. Nodes are numbered 1 to 9 row by row and drawn with IconManager's icons;
 * chosen nodes use the select icon and are joined by a line. When the finger lifts, the chosen
 * node numbers are reported in order, e.g. "1235", and the grid is cleared.
 */
public class Lock9View extends View {

    public interface CallBack {
        void onFinish(String password);
    }

    CallBack callBack;
    Drawable nodeIcon, selectIcon;
    Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ArrayList<Integer> chosen = new ArrayList<>();
    float touchX, touchY;

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        IconManager iconManager = new IconManager(context);
        nodeIcon = iconManager.GetIcon();
        selectIcon = iconManager.GetSelectIcon();
        linePaint.setColor(0xFF4CAF50);
        linePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    // The grid is the largest centred square that fits the view; each node sits in the middle of
    // its third of that square.
    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float nodeX(int node) {
        return (getWidth() - 3 * cell()) / 2 + cell() * ((node - 1) % 3 + 0.5f);
    }

    private float nodeY(int node) {
        return (getHeight() - 3 * cell()) / 2 + cell() * ((node - 1) / 3 + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 1; i < chosen.size(); i++) {
            canvas.drawLine(nodeX(chosen.get(i - 1)), nodeY(chosen.get(i - 1)),
                    nodeX(chosen.get(i)), nodeY(chosen.get(i)), linePaint);
        }
        if (!chosen.isEmpty()) {
            int last = chosen.get(chosen.size() - 1);
            canvas.drawLine(nodeX(last), nodeY(last), touchX, touchY, linePaint);
        }
        int r = (int) (cell() / 4);
        for (int node = 1; node <= 9; node++) {
            Drawable icon = chosen.contains(node) ? selectIcon : nodeIcon;
            int x = (int) nodeX(node), y = (int) nodeY(node);
            icon.setBounds(x - r, y - r, x + r, y + r);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                chosen.clear();
                // falls through: the first node may be under the finger already
            case MotionEvent.ACTION_MOVE:
                // A node is taken once, when the finger comes within a third of a cell of it.
                for (int node = 1; node <= 9; node++) {
                    if (!chosen.contains(node) && Math.hypot(touchX - nodeX(node), touchY - nodeY(node)) < cell() / 3) {
                        chosen.add(node);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                StringBuilder password = new StringBuilder();
                for (int node : chosen) {
                    password.append(node);
                }
                chosen.clear();
                invalidate();
                if (password.length() > 0) {
                    callBack.onFinish(password.toString());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                chosen.clear();
                break;
        }
        invalidate();
        return true;
    }
}
