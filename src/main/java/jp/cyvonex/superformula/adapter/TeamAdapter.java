/*
 * Builds the rows of a ListView from TeamDriverEntity items, one row per team, showing team
 * details and the details of its first one or two drivers. getView inflates item_team only when no
 * recycled view is given, caches its child views in a ViewHolder stored as the row's tag, and then
 * rebinds every field on each call so that recycled rows keep no stale data. Team, driver, helmet
 * and car images are found at run time by building drawable resource names from entity ids and car
 * numbers. Each social or URL button that has a non-empty value forwards its clicks to the
 * ListView's own OnItemClickListener, passing the button as the clicked view.
 */
package jp.cyvonex.superformula.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.cyvonex.superformula.R;
import jp.cyvonex.superformula.entity.TeamDriverEntity;

/**
 * Each item must hold a team and at least one driver, because the first driver is read without a
 * size check; only the first two drivers are shown.
 */
public class TeamAdapter extends ArrayAdapter<TeamDriverEntity>{

    /**
     * The list is handed to ArrayAdapter, which backs getItem and the count, but getView always
     * inflates R.layout.item_team, so the resource id given here does not pick the row layout.
     */
    public TeamAdapter(Context context, int resource, List<TeamDriverEntity> teamdrivers){
        super(context, resource, teamdrivers);
    }

    /**
     * Needs parent to be a ListView (it is cast below) and must run on the UI thread like any
     * adapter binding; the steps are: get or create the holder, colour the row, bind the team,
     * bind driver 1, then show or hide driver 2.
     */
    @Override
    public View getView(int position, View cvTeam, final ViewGroup parent) {

        // The item for this row; everything bound below is read from it, so each call fully
        // reflects the current list contents at this position.
        final TeamDriverEntity data = getItem(position);
        ViewHolder teamViewHolder;
        final View vTeam;

        // ビューを再作成する必要があるかをチェック
        if(cvTeam == null) {
            // 新しくビューを取得
            final LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without adding it, since the ListView adds the returned view itself.
            cvTeam = layoutInflater.inflate(R.layout.item_team, parent, false);
            vTeam = cvTeam;
            teamViewHolder = new ViewHolder();

            // The lookups run once per inflated row; later calls for a recycled row skip them by
            // reading the holder back from the tag.
            teamViewHolder.ivTeamImage = (ImageView) vTeam.findViewById(R.id.ivTeamImage);
            teamViewHolder.ivTeamLogo = (ImageView) vTeam.findViewById(R.id.ivTeamLogo);
            teamViewHolder.tvTeamRank = (TextView) vTeam.findViewById(R.id.tvTeamRank);
            teamViewHolder.tvTeamDirector = (TextView) vTeam.findViewById(R.id.tvTeamDirector);
            teamViewHolder.tvTeamEngine = (TextView) vTeam.findViewById(R.id.tvTeamEngine);
            teamViewHolder.tvTeamEngineer1 = (TextView) vTeam.findViewById(R.id.tvTeamEngineer1);
            teamViewHolder.tvTeamEngineer2 = (TextView) vTeam.findViewById(R.id.tvTeamEngineer2);
            teamViewHolder.ibTeamTwitter = (ImageButton) vTeam.findViewById(R.id.ibTeamTwitter);
            teamViewHolder.ibTeamFacebook = (ImageButton) vTeam.findViewById(R.id.ibTeamFacebook);
            teamViewHolder.ibTeamUrl = (ImageButton) vTeam.findViewById(R.id.ibTeamUrl);
            teamViewHolder.ivDriverImage1 = (ImageView) vTeam.findViewById(R.id.ivDriverImage1);
            teamViewHolder.ivDriverHelmet1 = (ImageView) vTeam.findViewById(R.id.ivDriverHelmet1);
            teamViewHolder.ivDriverCar1 = (ImageView) vTeam.findViewById(R.id.ivDriverCar1);
            teamViewHolder.tvDriverName1 = (TextView) vTeam.findViewById(R.id.tvDriverName1);
            teamViewHolder.tvDriverRanking1 = (TextView) vTeam.findViewById(R.id.tvDriverRanking1);
            teamViewHolder.tvDriverBirthday1 = (TextView) vTeam.findViewById(R.id.tvDriverBirthday1);
            teamViewHolder.tvDriverOrigin1 = (TextView) vTeam.findViewById(R.id.tvDriverOrigin1);
            teamViewHolder.tvDriverHeight1 = (TextView) vTeam.findViewById(R.id.tvDriverHeight1);
            teamViewHolder.tvDriverWeight1 = (TextView) vTeam.findViewById(R.id.tvDriverWeight1);
            teamViewHolder.tvDriverBloodtype1 = (TextView) vTeam.findViewById(R.id.tvDriverBloodtype1);
            teamViewHolder.ibDriverTwitter1 = (ImageButton) vTeam.findViewById(R.id.ibDriverTwitter1);
            teamViewHolder.ibDriverFacebook1 = (ImageButton) vTeam.findViewById(R.id.ibDriverFacebook1);
            teamViewHolder.ibDriverUrl1 = (ImageButton) vTeam.findViewById(R.id.ibDriverUrl1);
            teamViewHolder.ivDriverImage2 = (ImageView) vTeam.findViewById(R.id.ivDriverImage2);
            teamViewHolder.ivDriverHelmet2 = (ImageView) vTeam.findViewById(R.id.ivDriverHelmet2);
            teamViewHolder.ivDriverCar2 = (ImageView) vTeam.findViewById(R.id.ivDriverCar2);
            teamViewHolder.tvDriverName2 = (TextView) vTeam.findViewById(R.id.tvDriverName2);
            teamViewHolder.tvDriverRanking2 = (TextView) vTeam.findViewById(R.id.tvDriverRanking2);
            teamViewHolder.tvDriverBirthday2 = (TextView) vTeam.findViewById(R.id.tvDriverBirthday2);
            teamViewHolder.tvDriverOrigin2 = (TextView) vTeam.findViewById(R.id.tvDriverOrigin2);
            teamViewHolder.tvDriverHeight2 = (TextView) vTeam.findViewById(R.id.tvDriverHeight2);
            teamViewHolder.tvDriverWeight2 = (TextView) vTeam.findViewById(R.id.tvDriverWeight2);
            teamViewHolder.tvDriverBloodtype2 = (TextView) vTeam.findViewById(R.id.tvDriverBloodtype2);
            teamViewHolder.ibDriverTwitter2 = (ImageButton) vTeam.findViewById(R.id.ibDriverTwitter2);
            teamViewHolder.ibDriverFacebook2 = (ImageButton) vTeam.findViewById(R.id.ibDriverFacebook2);
            teamViewHolder.ibDriverUrl2 = (ImageButton) vTeam.findViewById(R.id.ibDriverUrl2);

            //タグを使用してimagesとviewの関係づけを保存
            vTeam.setTag(teamViewHolder);
        }else{
            //再利用可能ビューを使用する
            vTeam = cvTeam;
            // Only views produced by this adapter carry a ViewHolder tag, so the cast holds as
            // long as the ListView recycles rows from this adapter alone.
            teamViewHolder = (ViewHolder) vTeam.getTag();
        }
//      end of ViewHolder pattern

        LinearLayout layout = (LinearLayout) vTeam.findViewById(R.id.team_list_container);
        // Both colours are resolved through ContextCompat so the call works on older API levels as
        // well.
        int colorList1 = ContextCompat.getColor(getContext(), R.color.colorListEven);
        int colorList2 = ContextCompat.getColor(getContext(), R.color.colorListOdd);
        // Even positions get colorListEven and odd ones colorListOdd, e.g. position 0 is even and
        // 3 is odd; both branches set a colour so a recycled row never keeps the previous row's
        // background.
        if (position % 2 == 0) {
            layout.setBackgroundColor(colorList1);
        } else {
            layout.setBackgroundColor(colorList2);
        }

        // Held as a final local so the click listeners below can reach the ListView's item
        // listener; a parent of any other type throws ClassCastException here.
        final ListView list = (ListView) parent;
        // The name is "car_" plus the first car number, e.g. car number 7 gives "car_7";
        // getIdentifier returns 0 when no drawable has that name.
        int carId = vTeam.getResources().getIdentifier("car_" + data.getTeam().getCarno1(), "drawable" , getContext().getPackageName());
        // Looked up as "team_logo_" followed by the team id.
        int teamLogoId = vTeam.getResources().getIdentifier("team_logo_" + data.getTeam().getTeamid(), "drawable" , getContext().getPackageName());

        // The team image shows the car drawable of the first car number, the same one used for
        // driver 1's car below.
        teamViewHolder.ivTeamLogo.setImageResource(teamLogoId);
        teamViewHolder.ivTeamImage.setImageResource(carId);
        teamViewHolder.tvTeamRank.setText(data.getTeam().getRanking());
        teamViewHolder.tvTeamDirector.setText(data.getTeam().getDirector());
        teamViewHolder.tvTeamEngine.setText(data.getTeam().getEngine());
        teamViewHolder.tvTeamEngineer1.setText(data.getTeam().getEngineer1());
        teamViewHolder.tvTeamEngineer2.setText(data.getTeam().getEngineer2());

        // Driver images are keyed by both team and driver id, e.g. team id 3 and driver id 12 give
        // "team_driver_3_12"; the helmet uses the same pattern with "team_helmet_".
        int driverImageId1 = vTeam.getResources().getIdentifier("team_driver_" + data.getTeam().getTeamid() + "_" + data.getDrivers().get(0).getDriverid(), "drawable" , getContext().getPackageName());
        teamViewHolder.ivDriverImage1.setImageResource(driverImageId1);
        int driverHelmetId1 = vTeam.getResources().getIdentifier("team_helmet_" + data.getTeam().getTeamid() + "_" + data.getDrivers().get(0).getDriverid(), "drawable" , getContext().getPackageName());
        teamViewHolder.ivDriverHelmet1.setImageResource(driverHelmetId1);
        int driverCarId1 = vTeam.getResources().getIdentifier("car_" + data.getTeam().getCarno1(), "drawable" , getContext().getPackageName());
        teamViewHolder.ivDriverCar1.setImageResource(driverCarId1);
        // Shows the car number after a hash and then the name, e.g. car number 19 gives "#19 "
        // followed by the driver's name.
        teamViewHolder.tvDriverName1.setText("#" + data.getDrivers().get(0).getCarno() + " " + data.getDrivers().get(0).getDrivername());
        teamViewHolder.tvDriverRanking1.setText(data.getDrivers().get(0).getRanking());
        teamViewHolder.tvDriverBirthday1.setText(data.getDrivers().get(0).getBirthday());
        teamViewHolder.tvDriverOrigin1.setText(data.getDrivers().get(0).getOrigin());
        teamViewHolder.tvDriverHeight1.setText(data.getDrivers().get(0).getHeight());
        teamViewHolder.tvDriverWeight1.setText(data.getDrivers().get(0).getWeight());
        teamViewHolder.tvDriverBloodtype1.setText(data.getDrivers().get(0).getBloodtype());

        // A null or empty value hides the button as INVISIBLE, which keeps its space so the row
        // layout does not shift; both branches set visibility because a recycled row may have
        // shown it before.
        if(data.getTeam().getTwitter() == null || data.getTeam().getTwitter().length() == 0){
            teamViewHolder.ibTeamTwitter.setVisibility(View.INVISIBLE);
        }else{
            teamViewHolder.ibTeamTwitter.setVisibility(View.VISIBLE);
            // Each of the nine buttons gets a distinct integer tag (777, 888, 999 for the team,
            // 101 to 103 for driver 1, 201 to 203 for driver 2), so a listener that receives the
            // button as its view can tell them apart with getTag().
            teamViewHolder.ibTeamTwitter.setTag(777);
            // A new listener is attached on every bind, so a recycled button always reports the
            // position of the row it now shows rather than the one it was first bound to.
            teamViewHolder.ibTeamTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the ListView's item click listener, so one listener must be set on
                    // the ListView before any button is tapped, as the result is called directly.
                    list.getOnItemClickListener().onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
                }
            });
        }
        if(data.getTeam().getFacebook() == null || data.getTeam().getFacebook().length() == 0){
            teamViewHolder.ibTeamFacebook.setVisibility(View.INVISIBLE);
        }else{
            teamViewHolder.ibTeamFacebook.setVisibility(View.VISIBLE);
            teamViewHolder.ibTeamFacebook.setTag(888);
            teamViewHolder.ibTeamFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.getOnItemClickListener().onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
                }
            });
        }
        if(data.getTeam().getUrl() == null || data.getTeam().getUrl().length() == 0){
            teamViewHolder.ibTeamUrl.setVisibility(View.INVISIBLE);
        }else{
            teamViewHolder.ibTeamUrl.setVisibility(View.VISIBLE);
            teamViewHolder.ibTeamUrl.setTag(999);
            teamViewHolder.ibTeamUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.getOnItemClickListener().onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
                }
            });
        }
        // Driver 1's buttons follow the same show-or-hide rule as the team buttons, read from the
        // first entry of the driver list.
        if(data.getDrivers().get(0).getTwitter() == null || data.getDrivers().get(0).getTwitter().length() == 0){
            teamViewHolder.ibDriverTwitter1.setVisibility(View.INVISIBLE);
        }else{
            teamViewHolder.ibDriverTwitter1.setVisibility(View.VISIBLE);
            teamViewHolder.ibDriverTwitter1.setTag(101);
            teamViewHolder.ibDriverTwitter1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.getOnItemClickListener().onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
                }
            });
        }
        if(data.getDrivers().get(0).getFacebook() == null || data.getDrivers().get(0).getFacebook().length() == 0){
            teamViewHolder.ibDriverFacebook1.setVisibility(View.INVISIBLE);
        }else{
            teamViewHolder.ibDriverFacebook1.setVisibility(View.VISIBLE);
            teamViewHolder.ibDriverFacebook1.setTag(102);
            teamViewHolder.ibDriverFacebook1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.getOnItemClickListener().onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
                }
            });
        }
        if(data.getDrivers().get(0).getUrl() == null || data.getDrivers().get(0).getUrl().length() == 0){
            teamViewHolder.ibDriverUrl1.setVisibility(View.INVISIBLE);
        }else{
            teamViewHolder.ibDriverUrl1.setVisibility(View.VISIBLE);
            teamViewHolder.ibDriverUrl1.setTag(103);
            teamViewHolder.ibDriverUrl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.getOnItemClickListener().onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
                }
            });
        }

        // The second driver block is toggled as a whole instead of clearing each field; when
        // hidden, its old views stay bound but are not visible.
        RelativeLayout layout2 = (RelativeLayout)vTeam.findViewById(R.id.driverLayout2);
        // Exactly one driver hides the block; two or more show it, and only the entry at index 1
        // is bound, so any third driver is not shown.
        if(data.getDrivers().size()==1){
            layout2.setVisibility(View.INVISIBLE);
        }else{
            layout2.setVisibility(View.VISIBLE);
            int driverImageId2 = vTeam.getResources().getIdentifier("team_driver_" + data.getTeam().getTeamid() + "_" + data.getDrivers().get(1).getDriverid(), "drawable" , getContext().getPackageName());
            teamViewHolder.ivDriverImage2.setImageResource(driverImageId2);
            int driverHelmetId2 = vTeam.getResources().getIdentifier("team_helmet_" + data.getTeam().getTeamid() + "_" + data.getDrivers().get(1).getDriverid(), "drawable" , getContext().getPackageName());
            teamViewHolder.ivDriverHelmet2.setImageResource(driverHelmetId2);
            // Unlike driver 1, whose car image uses the first car number, driver 2's car image
            // uses the team's second car number.
            int driverCarId2 = vTeam.getResources().getIdentifier("car_" + data.getTeam().getCarno2(), "drawable" , getContext().getPackageName());
            teamViewHolder.ivDriverCar2.setImageResource(driverCarId2);
            teamViewHolder.tvDriverName2.setText("#" + data.getDrivers().get(1).getCarno() + " " + data.getDrivers().get(1).getDrivername());
            teamViewHolder.tvDriverRanking2.setText(data.getDrivers().get(1).getRanking());
            teamViewHolder.tvDriverBirthday2.setText(data.getDrivers().get(1).getBirthday());
            teamViewHolder.tvDriverOrigin2.setText(data.getDrivers().get(1).getOrigin());
            teamViewHolder.tvDriverHeight2.setText(data.getDrivers().get(1).getHeight());
            teamViewHolder.tvDriverWeight2.setText(data.getDrivers().get(1).getWeight());
            teamViewHolder.tvDriverBloodtype2.setText(data.getDrivers().get(1).getBloodtype());

            // These three buttons are only updated when a second driver exists; while the block is
            // hidden they keep whatever state the recycled row had.
            if(data.getDrivers().get(1).getTwitter() == null || data.getDrivers().get(1).getTwitter().length() == 0) {
                teamViewHolder.ibDriverTwitter2.setVisibility(View.INVISIBLE);
            }else{
                teamViewHolder.ibDriverTwitter2.setVisibility(View.VISIBLE);
                teamViewHolder.ibDriverTwitter2.setTag(201);
                teamViewHolder.ibDriverTwitter2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.getOnItemClickListener().onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
                    }
                });
            }
            if(data.getDrivers().get(1).getFacebook() == null || data.getDrivers().get(1).getFacebook().length() == 0){
                teamViewHolder.ibDriverFacebook2.setVisibility(View.INVISIBLE);
            }else{
                teamViewHolder.ibDriverFacebook2.setVisibility(View.VISIBLE);
                teamViewHolder.ibDriverFacebook2.setTag(202);
                teamViewHolder.ibDriverFacebook2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.getOnItemClickListener().onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
                    }
                });
            }
            if(data.getDrivers().get(1).getUrl() == null || data.getDrivers().get(1).getUrl().length() == 0){
                teamViewHolder.ibDriverUrl2.setVisibility(View.INVISIBLE);
            }else{
                teamViewHolder.ibDriverUrl2.setVisibility(View.VISIBLE);
                teamViewHolder.ibDriverUrl2.setTag(203);
                teamViewHolder.ibDriverUrl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        list.getOnItemClickListener().onItemClick((AdapterView<?>) parent, v, position, getItemId(position));
                    }
                });
            }
        }
        // The same view that was inflated or recycled, now fully rebound, is returned for the
        // ListView to display.
        return vTeam;
    }

    /**
     * ビューの再利用のためのビューホルダー
     */
    private class ViewHolder {
        /**
         * The holder is only filled in the inflate branch of getView and read back through the
         * row's tag; fields ending in 1 are bound from the first driver and those ending in 2 only
         * when a second driver exists.
         */
        public TextView tvTeamRank;
        public TextView tvTeamDirector;
        public TextView tvTeamEngine;
        public TextView tvTeamEngineer1;
        public TextView tvTeamEngineer2;
        /**
         * These team buttons, like the driver buttons, keep a listener and tag from their last
         * visible bind.
         */
        public ImageButton ibTeamTwitter;
        public ImageButton ibTeamFacebook;
        public ImageButton ibTeamUrl;
        public ImageView ivTeamImage;
        public ImageView ivTeamLogo;
        public ImageView ivDriverImage1;
        public ImageView ivDriverHelmet1;
        public ImageView ivDriverCar1;
        public TextView tvDriverName1;
        public TextView tvDriverRanking1;
        public TextView tvDriverBirthday1;
        public TextView tvDriverOrigin1;
        public TextView tvDriverHeight1;
        public TextView tvDriverWeight1;
        public TextView tvDriverBloodtype1;
        public ImageButton ibDriverTwitter1;
        public ImageButton ibDriverFacebook1;
        public ImageButton ibDriverUrl1;
        /**
         * Fields for the second driver keep the values of the last row that had two drivers until
         * they are rebound.
         */
        public ImageView ivDriverImage2;
        public ImageView ivDriverHelmet2;
        public ImageView ivDriverCar2;
        public TextView tvDriverName2;
        public TextView tvDriverRanking2;
        public TextView tvDriverBirthday2;
        public TextView tvDriverOrigin2;
        public TextView tvDriverHeight2;
        public TextView tvDriverWeight2;
        public TextView tvDriverBloodtype2;
        public ImageButton ibDriverTwitter2;
        public ImageButton ibDriverFacebook2;
        public ImageButton ibDriverUrl2;
    }
}
