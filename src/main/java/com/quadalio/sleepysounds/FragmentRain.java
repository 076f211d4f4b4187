/*
 * Shows a set of tappable images, each tied to one looping rain-type sound, and toggles that sound
 * between playing and paused when its image is tapped. onViewCreated does all the setup in order:
 * it looks up the views, resets every state flag to 0, creates one MediaPlayer per sound and
 * attaches one click listener per view. Each listener touches only its own view, state field and
 * player, so the sounds can be mixed freely. The players array collects every player so
 * onDestroyView can release them when the view goes away.
 */
package com.quadalio.sleepysounds;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class FragmentRain extends Fragment {
    ImageView thunderView;
    ImageView lightView;
    ImageView windowView;
    ImageView umbrellaView;
    ImageView normalView;
    ImageView roofView;
    ImageView leavesView;
    ImageView waterView;
    ImageView oceanView;


    /**
     * Each flag is 0 while its sound is paused and 1 while it plays; the listeners compare with
     * equals, so any other value makes a tap do nothing. They stay null until onViewCreated
     * assigns them.
     */
    Integer thunderState;
    Integer lightState;
    Integer windowState;
    Integer umbrellaState;
    Integer normalState;
    Integer roofState;
    Integer leavesState;
    Integer waterState;
    Integer oceanState;

    /**
     * Replaced on every onViewCreated and read only by onDestroyView, which releases each entry;
     * the order of the players inside it does not matter.
     */
    MediaPlayer[] players;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.rain_fragment, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The completion callback is empty, so nothing here waits for or uses the initialization
        // result.
        MobileAds.initialize(view.getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // The listeners below dereference these fields, so every id must exist in the inflated
        // layout or the setOnClickListener calls fail.
        thunderView = view.findViewById(R.id.ates);
        lightView = view.findViewById(R.id.rain_light);
        windowView = view.findViewById(R.id.rain_on_window);
        normalView = view.findViewById(R.id.kar);
        umbrellaView = view.findViewById(R.id.rain_umbrella);
        roofView = view.findViewById(R.id.rain_on_roof);
        leavesView = view.findViewById(R.id.rain_on_leaves);
        waterView = view.findViewById(R.id.rain_water);
        oceanView = view.findViewById(R.id.rain_ocean);


        // Reset on every view creation so the toggles start in the paused branch, matching the new
        // players, which have not been started yet.
        thunderState = 0;
        lightState = 0;
        windowState = 0;
        normalState = 0;
        umbrellaState = 0;
        roofState = 0;
        leavesState = 0;
        waterState = 0;
        oceanState = 0;


        // One player per sound, created each time the view is created and released when it is
        // destroyed. They are final so the anonymous click listeners below can capture them.
        final MediaPlayer thunderPlayer = MediaPlayer.create(view.getContext(), R.raw.rain_thunders);
        final MediaPlayer lightPlayer = MediaPlayer.create(view.getContext(), R.raw.rain_light);
        final MediaPlayer windowPlayer = MediaPlayer.create(view.getContext(), R.raw.rain_on_window);
        final MediaPlayer normalPlayer = MediaPlayer.create(view.getContext(), R.raw.rain_normal);
        final MediaPlayer umbrellaPlayer = MediaPlayer.create(view.getContext(), R.raw.rain_on_umbrella);
        final MediaPlayer roofPlayer = MediaPlayer.create(view.getContext(), R.raw.rain_on_roof);
        final MediaPlayer leavesPlayer = MediaPlayer.create(view.getContext(), R.raw.rain_on_leaves);
        final MediaPlayer waterPlayer = MediaPlayer.create(view.getContext(), R.raw.rain_water);
        final MediaPlayer oceanPlayer = MediaPlayer.create(view.getContext(), R.raw.rain_ocean);
        players = new MediaPlayer[] {thunderPlayer, lightPlayer, windowPlayer, normalPlayer,
                umbrellaPlayer, roofPlayer, leavesPlayer, waterPlayer, oceanPlayer};


        thunderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap alternates between the two branches. From 0 it marks the sound playing,
                // shows the active image, starts the player and sets it to loop; from 1 it shows
                // the other image and pauses. Tapping three times gives playing, paused, then
                // playing again from where it was paused.
                if (thunderState.equals(0))
                {
                    thunderState = 1;
                    thunderView.setImageResource(R.drawable.rn_thunder);
                    thunderPlayer.start();
                    thunderPlayer.setLooping(true);

                } else if (thunderState.equals(1))
                    {
                    thunderState = 0;
                    thunderView.setImageResource(R.drawable.rn_thunder_21);
                    // pause rather than stop keeps the player in a state where a later start
                    // resumes without another prepare.
                    thunderPlayer.pause();
                }
            }
        });

        // Same toggle as thunder, with its own flag, image pair and player, for the light rain
        // sound.
        lightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lightState.equals(0))
                {
                    lightState = 1;
                    lightView.setImageResource(R.drawable.rn_light);
                    lightPlayer.start();
                    lightPlayer.setLooping(true);

                } else if (lightState.equals(1))
                {
                    lightState = 0;
                    lightView.setImageResource(R.drawable.rn_light_1);
                    lightPlayer.pause();
                }
            }
        });

        // Same toggle for the umbrella sound; only umbrellaState and umbrellaPlayer change here.
        umbrellaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (umbrellaState.equals(0))
                {
                    umbrellaState = 1;
                    umbrellaView.setImageResource(R.drawable.rn_umbrella);
                    umbrellaPlayer.start();
                    umbrellaPlayer.setLooping(true);

                } else if (umbrellaState.equals(1))
                {
                    umbrellaState = 0;
                    umbrellaView.setImageResource(R.drawable.rn_umb_1);
                    umbrellaPlayer.pause();
                }
            }
        });

        // Same toggle for the roof sound.
        roofView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (roofState.equals(0))
                {
                    roofState = 1;
                    roofView.setImageResource(R.drawable.rn_roof);
                    roofPlayer.start();
                    roofPlayer.setLooping(true);

                } else if (roofState.equals(1))
                {
                    roofState = 0;
                    roofView.setImageResource(R.drawable.rn_roof_1);
                    roofPlayer.pause();
                }
            }
        });



        // Same toggle for the window sound.
        windowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (windowState.equals(0))
                {
                    windowState = 1;
                    windowView.setImageResource(R.drawable.rn_window);
                    windowPlayer.start();
                    windowPlayer.setLooping(true);

                } else if (windowState.equals(1))
                {
                    windowState = 0;
                    windowView.setImageResource(R.drawable.rn_wind_1);
                    windowPlayer.pause();
                }
            }
        });



        // Same toggle for the leaves sound.
        leavesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leavesState.equals(0))
                {
                    leavesState = 1;
                    leavesView.setImageResource(R.drawable.rn_leaves);
                    leavesPlayer.start();
                    leavesPlayer.setLooping(true);

                } else if (leavesState.equals(1))
                {
                    leavesState = 0;
                    leavesView.setImageResource(R.drawable.rn_leaf_1);
                    leavesPlayer.pause();
                }
            }
        });


        // Same toggle for the water sound.
        waterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (waterState.equals(0))
                {
                    waterState = 1;
                    waterView.setImageResource(R.drawable.rn_water);
                    waterPlayer.start();
                    waterPlayer.setLooping(true);

                } else if (waterState.equals(1))
                {
                    waterState = 0;
                    waterView.setImageResource(R.drawable.rn_water_1);
                    waterPlayer.pause();
                }
            }
        });



        // Same toggle for the ocean sound.
        oceanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oceanState.equals(0))
                {
                    oceanState = 1;
                    oceanView.setImageResource(R.drawable.rn_ocean);
                    oceanPlayer.start();
                    oceanPlayer.setLooping(true);

                } else if (oceanState.equals(1))
                {
                    oceanState = 0;
                    oceanView.setImageResource(R.drawable.ocean_1);
                    oceanPlayer.pause();
                }
            }
        });

        // Same toggle for the sound bound to normalView.
        normalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (normalState.equals(0))
                {
                    normalState = 1;
                    normalView.setImageResource(R.drawable.rn_medium);
                    normalPlayer.start();
                    normalPlayer.setLooping(true);

                } else if (normalState.equals(1))
                {
                    normalState = 0;
                    normalView.setImageResource(R.drawable.rn_med_1);
                    normalPlayer.pause();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // release frees each player's resources, including ones still playing; the listeners that
        // captured them belong to the destroyed view, and the next onViewCreated creates new
        // players.
        for (MediaPlayer player : players) {
            player.release();
        }
    }
}
