// Stand-in for the leaderboard service's screen: it lists the scores that n took, best first.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.scoreloop.client.android.core.model.ab;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LeaderboardsScreenActivity extends Activity {

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final List<ab> scores = n.a().getScores();
    Collections.sort(scores, new Comparator<ab>() {
      public int compare(final ab first, final ab second) {
        return second.getResult().compareTo(first.getResult());
      }
    });
    final List<String> rows = new ArrayList<String>();
    for (int i = 0; i < scores.size(); i++) {
      rows.add((i + 1) + ". " + scores.get(i).getResult().intValue() + " (mode " + scores.get(i).getMode() + ")");
    }
    final ListView list = new ListView(this);
    list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    setContentView(list);
  }
}
