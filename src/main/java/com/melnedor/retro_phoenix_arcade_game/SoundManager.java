/*
 * Plays the game's sound effects through one SoundPool, plus a ToneGenerator for short beeps. Game
 * code sets request bits in a static mask with queueSounds, and each update call plays the
 * requested sounds, runs per-sound countdowns and then clears the mask, so requests last exactly
 * one update. loadSounds must run before queued sounds can be heard, because every sound ID starts
 * at 0. Stream IDs of looping or long sounds are kept so the stop methods can end them. The volume
 * field scales every play call and also picks the tone generator's volume, which is rebuilt
 * whenever the volume changes.
 */
package com.melnedor.retro_phoenix_arcade_game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ToneGenerator;

import com.flurry.android.FlurryAgent;

import java.io.IOException;

/**
 * Sound IDs come from SoundPool.load and stream IDs from SoundPool.play; a stream ID of 0 means no
 * stream is tracked, which is also what play returns when it fails.
 */
class SoundManager
{
   // ---------------------
   // Sound Data Structures
   // ---------------------

   // Soundpool & volume
   private SoundPool soundPool = null;
   /**
    * Scale factor from 0 to 1 multiplied into the left and right volume of each play call;
    * setVolumePercent(80) makes it 0.8f.
    */
   private float volume;

   // ToneGenerator (for beep)
   private ToneGenerator toneGenerator = null;

   // Sounds
   private static int pendingSounds;
   /**
    * Countdowns set when the mothership or start theme sound begins and decremented once per
    * update call; while nonzero the sound counts as playing, which gates its stop method and
    * whether the second start theme may start.
    */
   private int motherShipTimer, startTheme1Timer;
   /**
    * After a wb move sound plays, its cooldown blocks the same sound from replaying for that many
    * update calls.
    */
   private int wbMove0Cooldown, wbMove1Cooldown, wbMove2Cooldown, wbMove3Cooldown, wbMove4Cooldown, wbMove5Cooldown, wbMove6Cooldown, wbMove7Cooldown;
   /**
    * Each ID stays 0 until loadSounds assigns it from SoundPool.load.
    */
   private int selectSoundId, selectNoSoundId, drumBeatSoundId, insertCoinSoundId, freeLifeSoundId, playerFireSoundId, playerExplSoundId, playerBarrierSoundId, wbExplSoundId, wbMove0SoundId, wbMove1SoundId, wbMove2SoundId, wbMove3SoundId, wbMove4SoundId, wbMove5SoundId, wbMove6SoundId, wbMove7SoundId, phExplBigSoundId, phWingHit1SoundId, phWingHit2SoundId, phMove1SoundId, phMove2SoundId, motherShipSoundId, motherShipHit1SoundId, motherShipHit2SoundId, motherShipHit3SoundId, startTheme1SoundId, startTheme2SoundId;
   /**
    * Kept only for sounds that may need stopping later; each is reset to 0 once its stream is
    * stopped.
    */
   private int drumBeatStreamId, wbMove0StreamId, wbMove1StreamId, wbMove2StreamId, wbMove3StreamId, wbMove4StreamId, wbMove5StreamId, wbMove6StreamId, wbMove7StreamId, phMove1StreamId, phMove2StreamId, motherShipStreamId, startTheme1StreamId;

   /**
    * Sounds are not loaded here, so loadSounds must follow. pendingSounds is static, so building a
    * new instance drops any requests queued before it.
    */
   SoundManager(Context context)
   {
      // Sounds
      pendingSounds = 0;
      motherShipTimer = startTheme1Timer = 0;
      wbMove7Cooldown = wbMove6Cooldown = wbMove5Cooldown = wbMove4Cooldown = wbMove3Cooldown = wbMove2Cooldown = wbMove1Cooldown = wbMove0Cooldown = 0;

      // Soundpool
      volume = 1.0f;
      // At most 10 streams play at once; when a new play exceeds that, SoundPool stops a lower
      // priority stream, which is why the priority arguments in update differ per sound.
      soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
   }

   /**
    * Private; only resetVolume uses it, to store a value no percentage can produce.
    */
   private void setVolume(float volume)
   {
      this.volume = volume;
   }

   /**
    * Bits are ORed in, so queueing the same sound twice before the next update plays it once;
    * static so callers need no instance.
    */
   static void queueSounds(int s)
   {
      pendingSounds |= s;
   }

   /**
    * The wb move sounds are not handled here; update stops them once no wb bit is queued in one of
    * its modes.
    */
   void stopAll()
   {
      stopDrumBeat();
      stopStartTheme1();
      stopMotherShip();
      stopPhMoves();
   }

   /**
    * The drum beat is played with loop -1, so it repeats until this method stops it.
    */
   private void stopDrumBeat()
   {
      if (drumBeatStreamId != 0) soundPool.stop(drumBeatStreamId);
      drumBeatStreamId = 0;
   }

   /**
    * Acts only while the timer runs; once it reaches 0 nothing is stopped even if a stream ID is
    * still stored. It also stops start theme 2, which shares the same stream ID and timer.
    */
   private void stopStartTheme1()
   {
      if (startTheme1Timer != 0)
      {
         if (startTheme1StreamId != 0) soundPool.stop(startTheme1StreamId);
         startTheme1StreamId = 0;
         startTheme1Timer = 0;
      }
   }

   /**
    * Same rule as stopStartTheme1: nothing is stopped once motherShipTimer has counted down to 0.
    */
   private void stopMotherShip()
   {
      if (motherShipTimer != 0)
      {
         if (motherShipStreamId != 0) soundPool.stop(motherShipStreamId);
         motherShipStreamId = 0;
         motherShipTimer = 0;
      }
   }

   /**
    * Consumes the requests queued since the last call: plays each queued sound, handles wb move
    * sounds with their cooldowns in some modes, counts down all timers, then clears the mask.
    */
   void update()
   {
      // The low four bits of LevelState.gameState select the mode tested below; wb move sounds are
      // handled only for modes 1, 3 and 11.
      final int gameExecMode = LevelState.gameState & 0xf;

      // Only this block is skipped when nothing is queued; the wb stop branch and the timer
      // countdowns below still run.
      if (pendingSounds != 0)
      {
         if ((pendingSounds & 0x2) != 0) playSelect();
         if ((pendingSounds & 0x4) != 0) playSelectNo();
         // Loops forever (-1) and the stream ID is stored so stopDrumBeat can end it.
         if ((pendingSounds & 0x8) != 0) drumBeatStreamId = soundPool.play(drumBeatSoundId, volume * 1.0f, volume * 1.0f, 0, -1, 1.0f);
         if ((pendingSounds & 0x10) != 0) soundPool.play(insertCoinSoundId, volume * 0.9f, volume * 0.9f, 0, 0, 1.0f);
         if ((pendingSounds & 0x20) != 0) soundPool.play(freeLifeSoundId, volume * 1.0f, volume * 1.0f, 3, 0, 1.0f); // give it more prio than wb_move_x
         if ((pendingSounds & 0x40) != 0) soundPool.play(playerFireSoundId, volume * 1.0f, volume * 1.0f, 1, 0, 1.0f);
         if ((pendingSounds & 0x80) != 0) soundPool.play(playerExplSoundId, volume * 1.0f, volume * 1.0f, 2, 0, 1.0f); // give it more prio than player_fire & wb_move_x
         if ((pendingSounds & 0x100) != 0) soundPool.play(playerBarrierSoundId, volume * 1.0f, volume * 1.0f, 1, 0, 1.0f);
         if ((pendingSounds & 0x200) != 0) soundPool.play(wbExplSoundId, volume * 1.0f, volume * 1.0f, 0, 0, 1.0f);
         if ((pendingSounds & 0x40000) != 0) soundPool.play(phExplBigSoundId, volume * 1.0f, volume * 1.0f, 1, 0, 1.0f);
         if ((pendingSounds & 0x80000) != 0) soundPool.play(phWingHit1SoundId, volume * 0.7f, volume * 0.7f, 0, 0, 1.0f);
         if ((pendingSounds & 0x100000) != 0) soundPool.play(phWingHit2SoundId, volume * 0.7f, volume * 0.7f, 0, 0, 1.0f);
         // ph move 1 loops forever while ph move 2 plays once; switchToPhMove1 and switchToPhMove2
         // use these stream IDs to swap between them.
         if ((pendingSounds & 0x200000) != 0) phMove1StreamId = soundPool.play(phMove1SoundId, volume * 1.0f, volume * 1.0f, 1, -1, 1.0f);
         if ((pendingSounds & 0x400000) != 0) phMove2StreamId = soundPool.play(phMove2SoundId, volume * 1.0f, volume * 1.0f, 1, 0, 1.0f);
         if ((pendingSounds & 0x800000) != 0)
         {
            // A loop count of 1 plays the sound twice in all; the timer then allows stopMotherShip
            // to stop it for 438 update calls.
            motherShipStreamId = soundPool.play(motherShipSoundId, volume * 1.0f, volume * 1.0f, 2, 1, 1.0f);
            motherShipTimer = 438;
         }
         if ((pendingSounds & 0x1000000) != 0) soundPool.play(motherShipHit1SoundId, volume * 1.0f, volume * 1.0f, 1, 0, 1.0f);
         if ((pendingSounds & 0x2000000) != 0) soundPool.play(motherShipHit2SoundId, volume * 1.0f, volume * 1.0f, 1, 0, 1.0f);
         if ((pendingSounds & 0x4000000) != 0) soundPool.play(motherShipHit3SoundId, volume * 1.0f, volume * 1.0f, 1, 0, 1.0f);
         if ((pendingSounds & 0x8000000) != 0)
         {
            // Plays at half volume; the timer of 454 update calls lets stopStartTheme1 cut it
            // short and keeps theme 2 from starting over it.
            startTheme1StreamId = soundPool.play(startTheme1SoundId, volume * 0.5f, volume * 0.5f, 1, 0, 1.0f);
            startTheme1Timer = 454;
         }
         // If both theme bits are queued in one call, theme 1 has just set the timer to 454, so
         // theme 2 is skipped. Theme 2 reuses theme 1's stream ID and timer, with 612 calls.
         if (((pendingSounds & 0x10000000) != 0) && (startTheme1Timer == 0))
         {
            startTheme1StreamId = soundPool.play(startTheme2SoundId, volume * 0.5f, volume * 0.5f, 1, 0, 1.0f);
            startTheme1Timer = 612;
         }
      }

      if ((gameExecMode == 1) || (gameExecMode == 3) || (gameExecMode == 11))
      {
         // 0x3fc00 covers the eight wb move bits, 0x400 to 0x20000. The else-if chain below looks
         // only at the lowest queued bit: with 0x400 and 0x800 both queued, only move 0 is tried,
         // and nothing plays if its cooldown is still running.
         if ((pendingSounds & 0x3fc00) != 0)
         {
            // Make wb walk sound but only if it's been a while since the last one
            if ((pendingSounds & 0x400) != 0)
            {
               if (wbMove0Cooldown == 0)
               {
                  wbMove0StreamId = soundPool.play(wbMove0SoundId, volume * 1.0f, volume * 1.0f, 0, 0, 1.0f);
                  // Trace: the play call sets 79 and the decrement at the end of the same call
                  // leaves 78; the cooldown reaches 0 at the end of the 78th following call, so
                  // the next play happens 79 calls after this one. Each variant has its own
                  // length.
                  wbMove0Cooldown = 79;
               }
            }
            else if ((pendingSounds & 0x800) != 0)
            {
               if (wbMove1Cooldown == 0)
               {
                  wbMove1StreamId = soundPool.play(wbMove1SoundId, volume * 1.0f, volume * 1.0f, 0, 0, 1.0f);
                  wbMove1Cooldown = 73;
               }
            }
            else if ((pendingSounds & 0x1000) != 0)
            {
               if (wbMove2Cooldown == 0)
               {
                  wbMove2StreamId = soundPool.play(wbMove2SoundId, volume * 1.0f, volume * 1.0f, 0, 0, 1.0f);
                  wbMove2Cooldown = 76;
               }
            }
            else if ((pendingSounds & 0x2000) != 0)
            {
               if (wbMove3Cooldown == 0)
               {
                  wbMove3StreamId = soundPool.play(wbMove3SoundId, volume * 1.0f, volume * 1.0f, 0, 0, 1.0f);
                  wbMove3Cooldown = 72;
               }
            }
            else if ((pendingSounds & 0x4000) != 0)
            {
               if (wbMove4Cooldown == 0)
               {
                  wbMove4StreamId = soundPool.play(wbMove4SoundId, volume * 1.0f, volume * 1.0f, 0, 0, 1.0f);
                  wbMove4Cooldown = 73;
               }
            }
            else if ((pendingSounds & 0x8000) != 0)
            {
               if (wbMove5Cooldown == 0)
               {
                  wbMove5StreamId = soundPool.play(wbMove5SoundId, volume * 1.0f, volume * 1.0f, 0, 0, 1.0f);
                  wbMove5Cooldown = 72;
               }
            }
            else if ((pendingSounds & 0x10000) != 0)
            {
               if (wbMove6Cooldown == 0)
               {
                  wbMove6StreamId = soundPool.play(wbMove6SoundId, volume * 1.0f, volume * 1.0f, 0, 0, 1.0f);
                  wbMove6Cooldown = 73;
               }
            }
            else if ((pendingSounds & 0x20000) != 0)
            {
               if (wbMove7Cooldown == 0)
               {
                  wbMove7StreamId = soundPool.play(wbMove7SoundId, volume * 1.0f, volume * 1.0f, 0, 0, 1.0f);
                  wbMove7Cooldown = 70;
               }
            }
         }
         else
         {
            // No wb bit was queued in this call: any wb sound still in cooldown is stopped and its
            // cooldown cleared, so the walk sound ends at the first update without a request and
            // the next request plays at once.
            if (wbMove0Cooldown != 0)
            {
               if (wbMove0StreamId != 0) soundPool.stop(wbMove0StreamId);
               wbMove0StreamId = 0;
               wbMove0Cooldown = 0;
            }
            if (wbMove1Cooldown != 0)
            {
               if (wbMove1StreamId != 0) soundPool.stop(wbMove1StreamId);
               wbMove1StreamId = 0;
               wbMove1Cooldown = 0;
            }
            if (wbMove2Cooldown != 0)
            {
               if (wbMove2StreamId != 0) soundPool.stop(wbMove2StreamId);
               wbMove2StreamId = 0;
               wbMove2Cooldown = 0;
            }
            if (wbMove3Cooldown != 0)
            {
               if (wbMove3StreamId != 0) soundPool.stop(wbMove3StreamId);
               wbMove3StreamId = 0;
               wbMove3Cooldown = 0;
            }
            if (wbMove4Cooldown != 0)
            {
               if (wbMove4StreamId != 0) soundPool.stop(wbMove4StreamId);
               wbMove4StreamId = 0;
               wbMove4Cooldown = 0;
            }
            if (wbMove5Cooldown != 0)
            {
               if (wbMove5StreamId != 0) soundPool.stop(wbMove5StreamId);
               wbMove5StreamId = 0;
               wbMove5Cooldown = 0;
            }
            if (wbMove6Cooldown != 0)
            {
               if (wbMove6StreamId != 0) soundPool.stop(wbMove6StreamId);
               wbMove6StreamId = 0;
               wbMove6Cooldown = 0;
            }
            if (wbMove7Cooldown != 0)
            {
               if (wbMove7StreamId != 0) soundPool.stop(wbMove7StreamId);
               wbMove7StreamId = 0;
               wbMove7Cooldown = 0;
            }
         }

         // Runs only in the modes tested above; in other modes the cooldowns keep their values
         // until one of these modes returns.
         if (wbMove0Cooldown != 0) wbMove0Cooldown--;
         if (wbMove1Cooldown != 0) wbMove1Cooldown--;
         if (wbMove2Cooldown != 0) wbMove2Cooldown--;
         if (wbMove3Cooldown != 0) wbMove3Cooldown--;
         if (wbMove4Cooldown != 0) wbMove4Cooldown--;
         if (wbMove5Cooldown != 0) wbMove5Cooldown--;
         if (wbMove6Cooldown != 0) wbMove6Cooldown--;
         if (wbMove7Cooldown != 0) wbMove7Cooldown--;
      }

      // Both timers count down on every call, whatever the mode.
      if (startTheme1Timer != 0) startTheme1Timer--;
      if (motherShipTimer != 0) motherShipTimer--;

      // Requests do not carry over; wb bits queued in a mode other than 1, 3 or 11 are dropped
      // here without playing.
      pendingSounds = 0;
   }

   /**
    * Each asset has its own try block so one missing file does not stop the rest from loading.
    * SoundPool.load decodes in the background, so a sound played right after this call may not be
    * heard yet.
    */
   void loadSounds(Context context)
   {
      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         // openFd works only on assets stored uncompressed in the package and throws otherwise,
         // which the catch below absorbs.
         file = assetManager.openFd("SELECT.wav");
         selectSoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         // The sound ID stays 0, so requests for this sound produce nothing.
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("SELECT_NO.wav");
         selectNoSoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("DRUM_BEAT.wav");
         drumBeatSoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("INSERTCOIN.wav");
         insertCoinSoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("FreeLife.ogg");
         freeLifeSoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("PlayerFire.wav");
         playerFireSoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("PlayerExpl.wav");
         playerExplSoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("PlayerBarrier.wav");
         playerBarrierSoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("wb_expl.wav");
         wbExplSoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("wb_move0.ogg");
         wbMove0SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("wb_move1.ogg");
         wbMove1SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("wb_move2.ogg");
         wbMove2SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("wb_move3.ogg");
         wbMove3SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("wb_move4.ogg");
         wbMove4SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("wb_move5.ogg");
         wbMove5SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("wb_move6.ogg");
         wbMove6SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("wb_move7.ogg");
         wbMove7SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("ph_expl_big.wav");
         phExplBigSoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("ph_winghit1.wav");
         phWingHit1SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("ph_winghit2.wav");
         phWingHit2SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("ph_move1.ogg");
         phMove1SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("ph_move2.wav");
         phMove2SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("MotherShip.ogg");
         motherShipSoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("MotherShip_Hit1.wav");
         motherShipHit1SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("MotherShip_Hit2.wav");
         motherShipHit2SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("MotherShip_Hit3.wav");
         motherShipHit3SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("StartTheme1.ogg");
         startTheme1SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }

      try
      {
         AssetManager assetManager = context.getAssets();
         AssetFileDescriptor file;
         file = assetManager.openFd("StartTheme2.ogg");
         startTheme2SoundId = soundPool.load(file, 0);
         file.close();
      }
      catch (IOException ignored)
      {
         onLoadError();
      }
   }

   /**
    * The ready flag is cleared first so beep stays silent while the old generator is released and
    * a new one is built.
    */
   private void rebuildToneGenerator()
   {
      int toneVol = 0;

      GameGlobals.toneGeneratorReady = false;

      if (toneGenerator != null)
      {
         toneGenerator.release();
         toneGenerator = null;
      }

      // Exact float matches: only 1.0, 0.8, 0.6, 0.4 and 0.2 map to a tone volume, each step 8
      // lower; any other volume, such as 0.5 from 50 percent, leaves toneVol at 0. 80 / 100.0f
      // rounds to the same float as 0.8f, so 80 percent gives 79.
      if (volume == 1.0f) toneVol = 87;
      else if (volume == 0.8f) toneVol = 79;
      else if (volume == 0.6f) toneVol = 71;
      else if (volume == 0.4f) toneVol = 63;
      else if (volume == 0.2f) toneVol = 55;

      try
      {
         // The constructor can throw at runtime; the flag then stays false so beep does nothing,
         // and the exception text is sent to Flurry as event DEBUG6.
         toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, toneVol);
         GameGlobals.toneGeneratorReady = true;
      }
      catch (Exception e)
      {
         GameGlobals.flurryParams.clear();
         GameGlobals.flurryParams.put("E:", "" + e);
         FlurryAgent.logEvent("DEBUG6", GameGlobals.flurryParams);
      }
   }

   /**
    * Afterwards beep is silent until a volume change or resetVolume rebuilds the generator.
    */
   void releaseToneGenerator()
   {
      if (toneGenerator != null)
      {
         toneGenerator.release();
         toneGenerator = null;
      }

      GameGlobals.toneGeneratorReady = false;
   }

   void beep()
   {
      // Plays a 150 ms beep right away rather than through the queue; both checks are needed since
      // the flag can be false while a generator object exists.
      if ((toneGenerator != null) && GameGlobals.toneGeneratorReady) toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
   }

   void pause()
   {
      // Pauses every active stream; resume and resumeAudio both restart them with autoResume.
      soundPool.autoPause();
   }

   /**
    * ph move 2 stops at once, but ph move 1 is only queued and starts at the next update. Its
    * stream ID stays 0 until then, so repeated calls just re-set the same bit, and a running loop
    * is not restarted.
    */
   void switchToPhMove1()
   {
      if (phMove2StreamId != 0)
      {
         soundPool.stop(phMove2StreamId);
         phMove2StreamId = 0;
      }
      if (phMove1StreamId == 0) queueSounds(0x200000);
   }

   /**
    * ph move 2 plays once without looping, so its stream ID stays set after it finishes; it is
    * queued again only after switchToPhMove1 or stopPhMoves clears the ID.
    */
   void switchToPhMove2()
   {
      if (phMove1StreamId != 0)
      {
         soundPool.stop(phMove1StreamId);
         phMove1StreamId = 0;
      }
      if (phMove2StreamId == 0) queueSounds(0x400000);
   }

   /**
    * Plays at once rather than through the queue; update calls this too when bit 0x4 is queued.
    */
   void playSelectNo()
   {
      soundPool.play(selectNoSoundId, volume * 1.0f, volume * 1.0f, 0, 0, 1.0f);
   }

   void playSelect()
   {
      soundPool.play(selectSoundId, volume * 1.0f, volume * 1.0f, 0, 0, 1.0f);
   }

   /**
    * Streams already playing keep their volume; only later play calls use the new value. The tone
    * generator is rebuilt only when the value actually changes, e.g. 60 after 80.
    */
   void setVolumePercent(int volumePercent)
   {
      float currVol = volume;
      volume = volumePercent / 100.0f;

      if (volume != currVol) rebuildToneGenerator();
   }

   /**
    * Both IDs are cleared even for streams that already ended, so the switch methods can queue
    * either sound again.
    */
   void stopPhMoves()
   {
      if (phMove1StreamId != 0) soundPool.stop(phMove1StreamId);
      if (phMove2StreamId != 0) soundPool.stop(phMove2StreamId);
      phMove1StreamId = phMove2StreamId = 0;
   }

   void resume()
   {
      soundPool.autoResume();
   }

   /**
    * Same effect as resume.
    */
   void resumeAudio()
   {
      soundPool.autoResume();
   }

   float getVolume()
   {
      return (volume);
   }

   /**
    * Restores a tone generator after releaseToneGenerator: -1 differs from any percentage, so
    * setVolumePercent always rebuilds, reading GameGlobals.volumeSetting as a percentage.
    */
   void resetVolume()
   {
      // Force a volume change so the tone generator gets rebuilt
      setVolume(-1.0f);
      setVolumePercent(GameGlobals.volumeSetting);
   }

   /**
    * Empty, so a failed load only leaves that sound ID at 0.
    */
   private void onLoadError()
   {
      // Load failures are ignored
   }
}
