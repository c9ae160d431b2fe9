/*
 * Creates one new instance of each built-in effect and hands it to the plugin's RegisterEffect.
 */
package com.garnofen.cutscene.defaulteffects;

import com.garnofen.cutscene.CutscenePlugin;
import com.garnofen.cutscene.defaulteffects.spout.SpoutPlayMusicEffect;
import com.garnofen.cutscene.defaulteffects.spout.SpoutPlaySoundEffect;
import com.garnofen.cutscene.defaulteffects.spout.SpoutShowSplashEffect;
import com.garnofen.cutscene.defaulteffects.spout.SpoutStopMusicEffect;

public class DefaultEffects {
	public static void Register(CutscenePlugin plug)
	{
		plug.RegisterEffect(new PlayRecordEffect());
		plug.RegisterEffect(new PlaySoundEffect());
		plug.RegisterEffect(new TriggerEffect());
		plug.RegisterEffect(new SpawnMobEffect());
		plug.RegisterEffect(new SetBlockEffect());
		plug.RegisterEffect(new RunCommandEffect());
		plug.RegisterEffect(new SignEditEffect());
		plug.RegisterEffect(new AllowEffect());
		plug.RegisterEffect(new ClearMessagesEffect());
	}
    /**
     * Kept apart from Register, so the effects from the spout package are added only when a caller
     * asks for them.
     */
    public static void RegisterSpout(CutscenePlugin plug)
    {
    	plug.RegisterEffect(new SpoutShowSplashEffect());
    	plug.RegisterEffect(new SpoutPlayMusicEffect());
    	plug.RegisterEffect(new SpoutStopMusicEffect());
    	plug.RegisterEffect(new SpoutPlaySoundEffect());
    }
}
