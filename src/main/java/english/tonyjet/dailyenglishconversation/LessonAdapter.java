/*
 * Turns the lesson list into rows for a list view. Each row shows the lesson number and title plus
 * a play or lock icon, and the sound name is stored as the icon's tag. Whether a row is locked
 * depends on its position compared with AppConfig.freeLessonLimit, and on AppConfig.unlocked.
 */
package english.tonyjet.dailyenglishconversation;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class LessonAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Lesson> lessons;
    Context context;

    public LessonAdapter(Context context, ArrayList<Lesson> lessons) {
        this.lessons = lessons;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is simply the list position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is. Every text, colour and icon below is set on each
        // call, so nothing from the row's previous lesson remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_row, null);
        }
        TextView tvIndex = (TextView) convertView.findViewById(R.id.txtIndex);
        TextView tvName = (TextView) convertView.findViewById(R.id.txtName);
        ImageView btnPlaySound = (ImageView) convertView.findViewById(R.id.btnSound);

        tvIndex.setText(lessons.get(position).getNumber() + "");
        tvName.setText(lessons.get(position).getTitle() + " ");
        btnPlaySound.setTag(lessons.get(position).getSoundName());

        // position is 0-based. With the limit of 200, the row at position 199 (lesson 200) is
        // still free, and position 200 would be the first locked one.
        if (position < AppConfig.freeLessonLimit || AppConfig.unlocked) {
            tvName.setTextColor(Color.parseColor("#984806"));
            btnPlaySound.setImageResource(R.drawable.img_btn_play);
        } else {
            tvName.setTextColor(Color.parseColor("#667662"));
            btnPlaySound.setImageResource(R.drawable.img_lock);
        }
        return convertView;
    }
}
