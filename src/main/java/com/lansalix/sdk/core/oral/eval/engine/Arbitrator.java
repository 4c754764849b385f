/*
 * Arbitrates one oral-evaluation session. It forwards captured audio to the encoder and callbacks,
 * starts the private-protocol client, the HTTP engine or the offline engine, and decides from
 * their results and errors when to switch transport and when to finish. The constructor picks one
 * of seven EasyFlow graphs from the sink settings and from static backup state left by earlier
 * sessions, registers entry actions that create the engines for each state, and starts the flow.
 * Reports arrive through handleExternalEvent, which stores values in the shared ArbitratorContext
 * and fires InternalEvent triggers, while the session handler carries delayed stop and
 * result-request messages. Entering stopped tears everything down and reports the outcome on a new
 * thread; exCancel tears down without reporting a result.
 */
package com.lansalix.sdk.core.oral.eval.engine;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.StatefulContext;
import au.com.ds.ef.Transition;
import au.com.ds.ef.call.ContextHandler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.e.a.oral.eval.EvalError;
import com.e.a.oral.eval.OralEvaluator;
import com.lansalix.sdk.client.oral.eval.session.SessionListener;
import com.lansalix.sdk.client.oral.eval.session.SpeechSession;
import com.lansalix.sdk.oral.eval.util.AudioUtils;
import com.lansalix.sdk.core.oral.eval.util.Logger;
import com.lansalix.sdk.oral.eval.util.ServerSelector;

import java.util.HashMap;

import net.sourceforge.lame.Lame;

public class Arbitrator {
    /**
     * Supplies the sink settings, the server address and timeout, the handler factory, and the
     * callback (getStatus) that receives progress, audio, volume, results and errors.
     */
    SpeechSession session;
    /**
     * Session handler: what=1 re-fires the internal stop event, and what=2 runs stopEngines; entry
     * actions post both with delays.
     */
    Handler handler;
    /**
     * Set on the first exVoiceData so onProgress fires once per Arbitrator, carrying the audio
     * session id of that first chunk.
     */
    boolean sessionStarted = false;
    /**
     * Set on entering stopped or on exCancel; afterwards both handler messages and external events
     * are dropped.
     */
    boolean stopped = false;
    /**
     * Holds results, errors, the stop reason and the MP3 encoder state, and is the EasyFlow
     * context whose triggers move the state machine.
     */
    ArbitratorContext context;
    /**
     * Every finish in the graphs below is ArbitratorState.stopped, so its entry action is where
     * onResult, onFinish and onError are called.
     */
    EasyFlow<ArbitratorContext> stateMachine;
    /**
     * Construction has side effects. It replaces the static instance, creates the audio helpers
     * and the VoiceSource, and starts the state machine at the end. The handler and context must
     * exist before stateMachine.start(true, context) runs, because entry actions use both.
     */
    public Arbitrator(SpeechSession _session){
        Log.i("Arbitrator","new " + getClass().getSimpleName() + "@ t"+Thread.currentThread().getId());
        // The static instance always points to the most recently constructed Arbitrator.
        instance = this;
        session = _session;
        // Both new objects are discarded here; later code reaches the audio pipeline and the voice
        // source only through AudioUtils.pipeline and VoiceSource.instance, which the stopped
        // action and exCancel set to null.
        new AudioUtils();
        new VoiceSource(_session,_session.getSink().getVoiceSourceConfig(),_session.getSink().isHttpMode());


        // what=1 re-fires stop, so a transport switch that happens after the user stopped still
        // leads back to waittingResult; what=2 asks for final results once the wait set on
        // entering waittingResult has passed.
        handler = _session.createHandler(getClass().getSimpleName(), new SessionListener() {
            @Override
            public void handle(Message msg) {
                // Drops delayed messages that arrive after teardown, when VoiceSource.instance,
                // which stopEngines calls into, is already null.
                if(stopped){
                    Logger.logger.verbose("Arbitrator","received message "+msg.what + " after handler stopped");
                    return;
                }
                // Exceptions from a trigger or from stopEngines are logged here and do not
                // propagate out of handle.
                try{
                    switch (msg.what){
                        case 1:
                            context.trigger(InternalEvent.stop);
                            break;
                        case 2:
                            context.stopEngines();
                            break;
                        default:
                            Logger.logger.warn("Arbitrator","unknown msg "+msg.what);
                            break;
                    }
                }catch (Exception e){
                    Logger.logger.error("Arbitrator", "process message "+msg.what,e);
                }
            }
        });

        // The listener above reads the context field only when a message arrives, so creating the
        // context after the handler is enough, as long as it exists before start. MP3 output is
        // tried only when the sink enables it.
        context = new ArbitratorContext(_session.getSink().isMp3Enabled());
        Logger.logger.info("Arbitrator","current nanoTime:"+System.nanoTime());
        if(_session.getSink().isHttpMode()){
            // HTTP-mode sink: starts in httpRunning and never tries the private protocol. An HTTP
            // or voice error ends the session, and after stop the flow finishes on gotOnlineResult
            // or one of those errors.
            stateMachine = FlowBuilder
                    .from(ArbitratorState.httpRunning)
                    .transit(new Transition[]{
                            FlowBuilder
                                    .on(InternalEvent.stop)
                                    .to(ArbitratorState.waittingResult)
                                    .transit(new Transition[]{
                                            FlowBuilder
                                                    .on(InternalEvent.httpErr)
                                                    .finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.gotOnlineResult).finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),
                                    }),
                            FlowBuilder
                                    .on(InternalEvent.httpErr).finish(ArbitratorState.stopped),
                            FlowBuilder
                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),
                    });
        }else if(!TextUtils.isEmpty(_session.getServerUrl()) && _session.getTimeout()>0){
            // A caller-supplied server URL with a positive timeout overrides every sink flag
            // except HTTP mode; the privRunning entry action then connects to that URL instead of
            // the primary server.
            Logger.logger.info("Arbitrator","using user specified addr "+_session.getServerUrl()+":"+_session.getTimeout());
            // No fallback here: DNS and connection errors end the session both before and after
            // stop, while privErr and gotOnlineResult are accepted only after stop has moved the
            // flow to waittingResult.
            stateMachine = FlowBuilder
                    .from(ArbitratorState.privRunning)
                    .transit(new Transition[]{
                            FlowBuilder
                                    .on(InternalEvent.privDNSErr)
                                    .finish(ArbitratorState.stopped),
                            FlowBuilder
                                    .on(InternalEvent.privConnErr)
                                    .finish(ArbitratorState.stopped),
                            FlowBuilder
                                    .on(InternalEvent.stop)
                                    .to(ArbitratorState.waittingResult)
                                    .transit(new Transition[]{
                                            FlowBuilder
                                                    .on(InternalEvent.privDNSErr)
                                                    .finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.privConnErr)
                                                    .finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.privErr)
                                                    .finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.gotOnlineResult).finish(ArbitratorState.stopped),
                                    }),
                            FlowBuilder
                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),
                    });
        }else if(_session.getSink().isPrivate()){
            // With a private sink, handleExternalEvent never takes the offline-only path for this
            // session.
            if(_session.getSink().isOffline()){
                // A sink that is both private and offline runs as private-only: its cache is
                // switched off, and the privRunning entry action creates only an HttpClient.
                _session.getSink().setCacheEnabled(false);
            }
            // Same graph as the user-URL case. The privRunning entry action tests the same
            // URL-and-timeout condition, so it connects to ServerSelector's primary host and port
            // here.
            stateMachine = FlowBuilder
                    .from(ArbitratorState.privRunning)
                    .transit(new Transition[]{
                            FlowBuilder
                                    .on(InternalEvent.privDNSErr)
                                    .finish(ArbitratorState.stopped),
                            FlowBuilder
                                    .on(InternalEvent.privConnErr)
                                    .finish(ArbitratorState.stopped),
                            FlowBuilder
                                    .on(InternalEvent.stop)
                                    .to(ArbitratorState.waittingResult)
                                    .transit(new Transition[]{
                                            FlowBuilder
                                                    .on(InternalEvent.privDNSErr)
                                                    .finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.privConnErr)
                                                    .finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.privErr)
                                                    .finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.gotOnlineResult).finish(ArbitratorState.stopped),
                                    }),
                            FlowBuilder
                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),

                    });
        }else if(_session.getSink().isOffline()){
            // Offline, non-private sink: privAndOfflineRunning runs the primary private client and
            // an OfflineEngine side by side. gotResult and offlineAndOnlineAllError, fired only
            // from the offline-only block of handleExternalEvent, finish the flow before or after
            // stop.
            stateMachine = FlowBuilder
                    .from(ArbitratorState.privAndOfflineRunning)
                    .transit(new Transition[]{
                            FlowBuilder
                                    .on(InternalEvent.stop)
                                    .to(ArbitratorState.waittingResult)
                                    .transit(new Transition[]{
                                            FlowBuilder
                                                    .on(InternalEvent.gotResult).finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.offlineAndOnlineAllError)
                                                    .finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),
                                    }),
                            FlowBuilder
                                    .on(InternalEvent.gotResult).finish(ArbitratorState.stopped),
                            FlowBuilder
                                    .on(InternalEvent.offlineAndOnlineAllError)
                                    .finish(ArbitratorState.stopped),
                            FlowBuilder
                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),

                    });
        }else if(backupMode.equals(BackupMode.fsHttp) && System.nanoTime()-backupSwitchTime < 15*60*1000000000L){
            // Backup window: an earlier session recorded an HTTP result for a non-HTTP sink, and
            // less than 15 minutes (15*60*10^9 = 900,000,000,000 ns of System.nanoTime) have
            // passed since backupSwitchTime, so this session skips the private protocol.
            Logger.logger.info("Arbitrator","using http backup");
            // Same graph as the HTTP-mode case, but the httpRunning entry action picks
            // ServerSelector.getFallback() because the sink is not in HTTP mode.
            stateMachine = FlowBuilder
                    .from(ArbitratorState.httpRunning)
                    .transit(new Transition[]{
                            FlowBuilder
                                    .on(InternalEvent.stop)
                                    .to(ArbitratorState.waittingResult)
                                    .transit(new Transition[]{
                                            FlowBuilder
                                                    .on(InternalEvent.httpErr)
                                                    .finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.gotOnlineResult).finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),
                                    }),
                            FlowBuilder
                                    .on(InternalEvent.httpErr).finish(ArbitratorState.stopped),
                            FlowBuilder
                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),
                    });
        }else if(backupMode.equals(BackupMode.fsPriv2) && System.nanoTime()-backupSwitchTime < 15*60*1000000000L){
            // Backup window for the second private route: an earlier private result arrived
            // without port=TRUE, so its dns was stored in backupDns, and the 15-minute window
            // since backupSwitchTime is still open.
            Logger.logger.info("Arbitrator","using ip and backup port "+backupDns+":80");
            // Starts on the port-80 private route. contentError ends the session, and privErr2
            // falls back to httpRunning. After that fallback, stop leads to waittingResult, where
            // privErr2 again means httpRunning, while httpErr, voiceError or gotOnlineResult
            // finish.
            stateMachine = FlowBuilder
                    .from(ArbitratorState.privRunning_ip_port2)
                    .transit(new Transition[]{
                            FlowBuilder
                                    .on(InternalEvent.contentError)
                                    .finish(ArbitratorState.stopped),
                            FlowBuilder
                                    .on(InternalEvent.privErr2)
                                    .to(ArbitratorState.httpRunning)
                                    .transit(new Transition[]{
                                            FlowBuilder
                                                    .on(InternalEvent.stop)
                                                    .to(ArbitratorState.waittingResult)
                                                    .transit(new Transition[]{
                                                            FlowBuilder
                                                                    .on(InternalEvent.contentError)
                                                                    .finish(ArbitratorState.stopped),
                                                            FlowBuilder
                                                                    .on(InternalEvent.privErr2)
                                                                    .to(ArbitratorState.httpRunning),
                                                            FlowBuilder
                                                                    .on(InternalEvent.httpErr)
                                                                    .finish(ArbitratorState.stopped),
                                                            FlowBuilder
                                                                    .on(InternalEvent.gotOnlineResult).finish(ArbitratorState.stopped),
                                                            FlowBuilder
                                                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),
                                                    }),
                                            FlowBuilder
                                                    .on(InternalEvent.httpErr).finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),
                                    }),
                            FlowBuilder
                                    .on(InternalEvent.stop)
                                    .to(ArbitratorState.waittingResult),
                            FlowBuilder
                                .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),
                    });
        }else{
            // Reached when no backup window applies or the window has expired. Resetting the
            // static backup state here means the next window is timed from the next recorded
            // switch.
            backupMode = BackupMode.fsPriv;
            backupSwitchTime = 0;
            backupDns = null;
            Logger.logger.info("Arbitrator","using full backup");
            // Full fallback ladder. Example: a DNS error reported with port=TRUE fires privDNSErr,
            // and privRunning_ip_port2 opens an HttpClient on port 80; an error there without
            // port=TRUE fires privErr2, and httpRunning starts an OnlineHttpEngine on the fallback
            // server; httpErr then finishes. privErr skips straight to HTTP, contentError stops at
            // once, and errors after stop keep climbing the same ladder from waittingResult.
            stateMachine = FlowBuilder
                    .from(ArbitratorState.privRunning)
                    .transit(new Transition[]{
                            FlowBuilder
                                    .on(InternalEvent.contentError)
                                    .finish(ArbitratorState.stopped),
                            FlowBuilder
                                    .on(InternalEvent.privDNSErr)
                                    .to(ArbitratorState.privRunning_ip_port2)
                                    .transit(new Transition[]{
                                            FlowBuilder
                                                    .on(InternalEvent.contentError)
                                                    .finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.privErr2)
                                                    .to(ArbitratorState.httpRunning)
                                                    .transit(new Transition[]{
                                                            FlowBuilder
                                                                    .on(InternalEvent.stop)
                                                                    .to(ArbitratorState.waittingResult),
                                                            FlowBuilder
                                                                    .on(InternalEvent.httpErr).finish(ArbitratorState.stopped),
                                                            FlowBuilder
                                                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),
                                                            FlowBuilder
                                                                    .on(InternalEvent.gotOnlineResult).finish(ArbitratorState.stopped),
                                                    }),
                                            FlowBuilder
                                                    .on(InternalEvent.stop)
                                                    .to(ArbitratorState.waittingResult),
                                            FlowBuilder
                                                    .on(InternalEvent.privDNSErr)
                                                    .to(ArbitratorState.httpRunning),
                                            FlowBuilder
                                                    .on(InternalEvent.privConnErr)
                                                    .to(ArbitratorState.httpRunning),
                                            FlowBuilder
                                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),
                                    }),
                            FlowBuilder
                                    .on(InternalEvent.privConnErr)
                                    .to(ArbitratorState.privRunning_ip_port2),
                            FlowBuilder
                                    .on(InternalEvent.privErr)
                                    .to(ArbitratorState.httpRunning),
                            FlowBuilder
                                    .on(InternalEvent.stop)
                                    .to(ArbitratorState.waittingResult)
                                    .transit(new Transition[]{
                                            FlowBuilder
                                                    .on(InternalEvent.contentError)
                                                    .finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.privConnErr)
                                                    .to(ArbitratorState.privRunning_ip_port2),
                                            FlowBuilder
                                                    .on(InternalEvent.privDNSErr)
                                                    .to(ArbitratorState.privRunning_ip_port2),
                                            FlowBuilder
                                                    .on(InternalEvent.privErr)
                                                    .to(ArbitratorState.privRunning_ip_port2),
                                            FlowBuilder
                                                    .on(InternalEvent.privErr2)
                                                    .to(ArbitratorState.httpRunning),
                                            FlowBuilder
                                                    .on(InternalEvent.httpErr).finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.gotOnlineResult).finish(ArbitratorState.stopped),
                                            FlowBuilder
                                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),
                                    }),
                            FlowBuilder
                                    .on(InternalEvent.voiceError).finish(ArbitratorState.stopped),

                    });
        }

        // Creates the private-protocol HttpClient: on the caller's URL and timeout when both are
        // set, otherwise on ServerSelector's primary host and port.
        stateMachine.whenEnter(ArbitratorState.privRunning, new ContextHandler<ArbitratorContext>() {
            @Override
            public void call(ArbitratorContext context) {
                Logger.logger.info("Arbitrator","SM>>"+ArbitratorState.privRunning.toString());
                if(!TextUtils.isEmpty(session.getServerUrl()) && session.getTimeout()>0){
                    new HttpClient(session,session.getServerUrl(),session.getTimeout());
                }else{
                    new HttpClient(session,ServerSelector.getPrimary().host,ServerSelector.getPrimary().port);
                }
            }
        });
        // Any running HttpClient is stopped and its static slot cleared first. The new client
        // targets port 80 of backupDns when an earlier session stored one, otherwise the host
        // ServerSelector.resolve returns for the dns recorded with the last connection error.
        stateMachine.whenEnter(ArbitratorState.privRunning_ip_port2, new ContextHandler<ArbitratorContext>() {
            @Override
            public void call(ArbitratorContext context) {
                Logger.logger.info("Arbitrator","SM>>"+ArbitratorState.privRunning_ip_port2.toString());
                Logger.logger.verbose("Arbitrator","switch to ip_port2 from private protocol, caused by:"+Arbitrator.this.context.getError());
                if(HttpClient.instance != null) {
                    HttpClient.instance.stop();
                    HttpClient.instance = null;
                }
                if(backupDns==null){
                    new HttpClient(session, ServerSelector.resolve(context.getDns()).host,80);
                }else{
                    new HttpClient(session, backupDns,80);
                }

                // delayedCheck is set by exStop and exVoiceSourceEnd. If stop came before this
                // switch, the flow is running again, so message 1 re-fires stop after a sixth of
                // the encoder delay. Example: getDelayMs() of 1200 gives 1200/6 = 200 ms, using
                // integer division.
                if(context.isDelayedCheck()){
                    int waittingForReplay = AudioUtils.pipeline.encoder.getDelayMs()/6;
                    Logger.logger.warn("Arbitrator","delay checking result "+waittingForReplay);
                    handler.sendEmptyMessageDelayed(1,waittingForReplay);
                }
            }
        });

        // HTTP-mode sinks rotate through three backup servers using the static httpSwitchCount.
        // The count is incremented before use, so successive entries across sessions use
        // getBackup(1), then 2, then 0. Other sinks always use getFallback().
        stateMachine.whenEnter(ArbitratorState.httpRunning, new ContextHandler<ArbitratorContext>() {
            @Override
            public void call(ArbitratorContext context) {
                Logger.logger.info("Arbitrator","SM>>"+ArbitratorState.httpRunning.toString());
                Logger.logger.verbose("Arbitrator","switch to http from private protocol, caused by:"+Arbitrator.this.context.getError());
                if(HttpClient.instance!=null){
                    HttpClient.instance.stop();
                }
                if(session.getSink().isHttpMode()){
                    httpSwitchCount++;
                    new OnlineHttpEngine(session, ServerSelector.getBackup(httpSwitchCount%3));
                }else{
                    new OnlineHttpEngine(session, ServerSelector.getFallback());
                }

                // Removes a pending re-stop posted by an earlier privRunning_ip_port2 entry before
                // scheduling a new one, so these two entry actions leave at most one queued.
                handler.removeMessages(1);
                if(context.isDelayedCheck()){
                    int waittingForReplay = AudioUtils.pipeline.encoder.getDelayMs()/6;
                    Logger.logger.warn("Arbitrator","delay checking result "+waittingForReplay);
                    handler.sendEmptyMessageDelayed(1,waittingForReplay);
                }
            }
        });
        // Schedules message 2 (stopEngines). A UserAction stop, which is also the context's
        // default reason, waits 600 ms before the engines are asked for results; any other reason
        // asks at once (delay 0).
        stateMachine.whenEnter(ArbitratorState.waittingResult, new ContextHandler<ArbitratorContext>() {
            @Override
            public void call(ArbitratorContext context) {
                Logger.logger.info("Arbitrator","SM>>"+ArbitratorState.waittingResult.toString());
                int timeout = 0;
                if(context.getReason().equals(OralEvaluator.StopReason.UserAction)){
                    timeout = 600;
                }
                handler.sendEmptyMessageDelayed(2, timeout);
            }
        });
        // Starts the primary private client and an OfflineEngine together; whichever result
        // arrives is handled by the offline-only block of handleExternalEvent.
        stateMachine.whenEnter(ArbitratorState.privAndOfflineRunning, new ContextHandler<ArbitratorContext>() {
            @Override
            public void call(ArbitratorContext context) {
                Logger.logger.info("Arbitrator","SM>>"+ArbitratorState.privRunning.toString());
                new HttpClient(session,ServerSelector.getPrimary().host,ServerSelector.getPrimary().port);
                new OfflineEngine(session);
            }
        });


        // Terminal action. Context values are copied into locals before the engines and the
        // pipeline are stopped and released, and the callback then runs on a new thread.
        stateMachine.whenEnter(ArbitratorState.stopped, new ContextHandler<ArbitratorContext>() {
            @Override
            public void call(ArbitratorContext context) {
                Logger.logger.info("Arbitrator","SM>>"+ArbitratorState.stopped.toString());
                // Set first, so handler messages and external events that arrive during teardown
                // are ignored.
                stopped = true;
                VoiceSource.instance.quit();
                VoiceSource.instance = null;
                EvalError error = Arbitrator.this.context.getError();
                OralEvaluator.ErrorCode errorCode = Arbitrator.this.context.getErrorCode();
                String result = Arbitrator.this.context.getResult();
                String offlineResult = Arbitrator.this.context.getOfflineResult();
                OralEvaluator.StopReason stopReason = Arbitrator.this.context.getReason();
                final OralEvaluator.EvalCallback callback = session.getStatus();
                String url = Arbitrator.this.context.getUrl();
                // Each engine slot is stopped and then cleared, so stopEngines, which checks these
                // slots for null, no longer reaches the engine.
                if(OnlineHttpEngine.instance != null){
                    OnlineHttpEngine.instance.stop();
                    OnlineHttpEngine.instance = null;
                }
                if(HttpClient.instance != null){
                    HttpClient.instance.stop();
                    HttpClient.instance = null;
                }
                if(OfflineEngine.instance != null){
                    OfflineEngine.instance.stop();
                    OfflineEngine.instance = null;
                }
                AudioUtils.pipeline.release();
                AudioUtils.pipeline = null;

                // session.connect runs on this thread; the matching disconnect runs on the new
                // thread before any callback.
                session.connect();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        session.disconnect();
                        // A non-empty online result comes first. Private sinks get onResult with
                        // the online result URL, then onFinish with an empty result string; other
                        // sinks get onFinish with the result text and offline=false. Otherwise a
                        // non-empty offline result is reported with offline=true and no URL. Only
                        // when neither exists does onError receive the stored EvalError and
                        // ErrorCode, either of which may be null.
                        if(!TextUtils.isEmpty(result)){
                            if(session.getSink().isPrivate()){
                                String r1 = Arbitrator.this.context.getOnlineResultUrl();
                                callback.onResult(session,r1);
                                callback.onFinish(session,"",false,url,stopReason);
                            }else{
                                callback.onFinish(session,result,false,url,stopReason);
                            }
                        }else if(!TextUtils.isEmpty(Arbitrator.this.context.getOfflineResult())){
                            callback.onFinish(session,offlineResult,true,null,stopReason);
                        }else{
                            callback.onError(session,error,errorCode);
                        }

                    }
                }).start();
            }
        });
        stateMachine.start(true,context);
    }

    /**
     * Estimates a 0–100 level from little-endian 16-bit PCM; each byte pair is one signed sample,
     * so bufferLen must be even. Mean of squares minus squared mean is taken with both sums
     * divided by the byte count, then r = 2·amplitude^0.2, truncated and clamped. Example: samples
     * 100 and -100 (bufferLen 4) give sum 0, sqsum 20000, amplitude 5000, 5000^0.2 ≈ 5.49, r = 10.
     * An empty buffer yields NaN, which casts to 0.
     */
    private static int volume(final byte[] buffer, final int bufferLen) {
        float sum = 0;
        float sqsum = 0;
        for (int i = 0; i < bufferLen;) {
            final float x = (short)(((buffer[i++] & 0xff) << 0) | ((buffer[i++] & 0xff) << 8));
            sum +=  x;
            sqsum += x * x;
        }

        final float amplitude = (sqsum / bufferLen - (sum / bufferLen) * (sum / bufferLen));
        int r = (int) (2 * Math.pow(amplitude, 0.2f));
        if(r<0) r=0;
        if(r>100) r=100;
        return r;
    }

    /**
     * Matches the Unknown_word type, or a Server error whose code is 0xE007 or 0xFFF7; for these,
     * callers fire contentError instead of an event that switches transport. error must not be
     * null, since its type is read directly.
     */
    private static boolean isContentError(EvalError error){
        return error.type.equals(EvalError.ErrorType.Unknown_word) || (error.type.equals(EvalError.ErrorType.Server) && error.code == 0xE007) || (error.type.equals(EvalError.ErrorType.Server) && error.code == 0xFFF7);
    }

    /**
     * Turns a report into stored context values and InternalEvent triggers, in three stages: an
     * offline-only block for offline non-private sinks, a private-error block for every sink, and
     * a switch for whatever those stages did not settle. Values arrive in args under keys such as
     * error, result, url, dns, port, reason and voiceData. exVoiceSourceEnd accepts null args, and
     * exStop and exCancel do not read them.
     */
    public void handleExternalEvent(ExternalEvent ev, HashMap<String,Object> args){

        // After stop or cancel, every event is dropped, including late voice data.
        if(stopped){
            Logger.logger.debug("Arbitrator", "ignore external event:"+ev);
            return;
        }
        Logger.logger.debug("Arbitrator", "to handle external event:"+ev+"@"+context.getState());

        boolean breakRequired = false;
        // An online result wins at once. An offline result wins once the online side has failed,
        // in either order. When both sides have failed, offlineAndOnlineAllError ends the session.
        // Example: an offline result is stored first, and a later DNS error finds it and fires
        // gotResult; the stopped action reports it with offline=true because result is empty.
        if(session.getSink().isOffline() && !session.getSink().isPrivate()){
            if(ev.equals(ExternalEvent.exOnlinePrivError_other)||ev.equals(ExternalEvent.exOnlinePrivError_dns)||ev.equals(ExternalEvent.exOnlinePrivError_conn)){
                context.setError((EvalError)args.get("error"));
                if(context.getOfflineResult()!=null){
                    context.safeTrigger(InternalEvent.gotResult);
                }
                breakRequired = true;
            }
            if(ev.equals(ExternalEvent.exOfflineError)){
                context.setErrorCode((OralEvaluator.ErrorCode)args.get("error"));
                breakRequired = true;
            }
            // Checked on each event that reaches this point, so whichever failure is recorded
            // second ends the session.
            if(context.getError()!=null&&context.getErrorCode()!=null){
                context.safeTrigger(InternalEvent.offlineAndOnlineAllError);
                return;
            }
            if(ev.equals(ExternalEvent.exOnlinePrivResult)){
                context.setResult((String)args.get("result"));
                context.setUrl((String)args.get("url"));
                context.safeTrigger(InternalEvent.gotResult);
                return;
            }
            if(ev.equals(ExternalEvent.exOfflineResult)){
                context.setOfflineResult((String)args.get("result"));
                if(context.getError()!=null){
                    context.safeTrigger(InternalEvent.gotResult);
                }
                breakRequired = true;
            }
        }


        // 不管session sink配置什么，arbitrator 可能切多种协议
        if(ev.equals(ExternalEvent.exOnlinePrivError_dns)||ev.equals(ExternalEvent.exOnlinePrivError_conn)||ev.equals(ExternalEvent.exOnlinePrivError_other)){
            // Runs for every sink, including after the offline block. Without port=TRUE in args, a
            // private error fires contentError if isContentError matches and privErr2 otherwise,
            // and the switch is skipped. With port=TRUE, the switch maps DNS, connection and other
            // errors to their own events.
            if(!Boolean.TRUE.equals(args.get("port"))){
                context.setError((EvalError) args.get("error"));
                if(isContentError(context.getError())){
                    context.safeTrigger(InternalEvent.contentError);
                }else{
                    context.safeTrigger(InternalEvent.privErr2);
                }
                breakRequired = true;
            }
        }
        if(breakRequired){
            return;
        }
        switch (ev){
            case exOnlinePrivError_dns:{
                // privDNSErr moves to the port-80 route in the full ladder, and ends the session
                // in the user-URL and private graphs.
                context.setError((EvalError) args.get("error"));
                context.safeTrigger(InternalEvent.privDNSErr);
                break;
            }
            case exOnlinePrivError_conn:{
                // The dns from a connection error is what privRunning_ip_port2 resolves when no
                // backupDns is stored.
                context.setDns((String) args.get("dns"));
                context.setError((EvalError) args.get("error"));
                context.safeTrigger(InternalEvent.privConnErr);
                break;
            }
            case exOnlinePrivError_other:{
                context.setError((EvalError) args.get("error"));
                if(isContentError(context.getError()))
                {
                    context.safeTrigger(InternalEvent.contentError);
                }else{
                    context.safeTrigger(InternalEvent.privErr);
                }
                break;
            }
            case exOnlineHttpError:{
                // An HTTP failure also clears the backup choice, so the next session leaves the
                // HTTP window; backupSwitchTime itself is left unchanged here.
                context.setError((EvalError) args.get("error"));
                context.safeTrigger(InternalEvent.httpErr);
                backupMode = BackupMode.fsPriv;
                backupDns = null;
                break;
            }
            case exOnlineHttpResult:{
                // For a non-HTTP sink, an HTTP result makes later sessions start in httpRunning.
                // backupSwitchTime is stamped only when zero, so repeated successes do not extend
                // the 15-minute window.
                if(!session.getSink().isHttpMode()){
                    backupMode = BackupMode.fsHttp;
                    backupDns = null;
                    if(backupSwitchTime==0){
                        backupSwitchTime = System.nanoTime();
                        Logger.logger.info("Arbitrator","switch 2 backup at "+backupSwitchTime);
                    }
                }
                context.setResult((String) args.get("result"));
                context.setUrl((String) args.get("url"));
                context.safeTrigger(InternalEvent.gotOnlineResult);
                break;
            }
            case exOnlinePrivResult:{
                // A result with port=TRUE selects fsPriv, meaning no backup for the next session.
                // Any other value selects fsPriv2, stores the args dns as backupDns, and starts
                // the 15-minute window if no switch time is stored.
                backupMode = Boolean.TRUE.equals(args.get("port"))?BackupMode.fsPriv:BackupMode.fsPriv2;
                if(backupMode.equals(BackupMode.fsPriv2)){
                    backupDns = (String)args.get("dns");
                    if(backupSwitchTime==0){
                        backupSwitchTime = System.nanoTime();
                        Logger.logger.info("Arbitrator","switch 2 backup at "+backupSwitchTime);
                    }
                }
                context.setResult((String) args.get("result"));
                context.setUrl((String) args.get("url"));
                // onlineResultUrl is what private sinks receive through onResult when the session
                // stops.
                context.setOnlineResultUrl((String) args.get("online_result_url"));
                context.safeTrigger(InternalEvent.gotOnlineResult);
                break;
            }
            case exOfflineResult:{
                context.safeTrigger(InternalEvent.gotOfflineResult);
                break;
            }
            case exOfflineError:{
                context.safeTrigger(InternalEvent.offlineErr);
                break;
            }
            case exVoiceSourceEnd:{
                // LAME is flushed and closed before stop, and its trailing frames go to
                // onAudioData; HTTP-mode sinks skip the flush.
                if(context.mp3 && !session.getSink().isHttpMode()) {
                    byte[] b = context.flush();
                    if (b != null && b.length>0) {
                        session.getStatus().onAudioData(session,b,0,b.length);
                    }
                }
                // A reason from the voice source replaces the default UserAction; any other reason
                // drops the waittingResult delay to 0.
                if(args!=null&&args.get("reason")!=null){
                    context.setReason((OralEvaluator.StopReason) args.get("reason"));
                }
                //no break here!!!
            }
            case exStop:{

                // keep the reason reported with exVoiceSourceEnd
                if(ev == ExternalEvent.exStop){
                    context.setReason(OralEvaluator.StopReason.UserAction);
                }
                // Tells later entries into privRunning_ip_port2 or httpRunning to re-fire stop,
                // because a transport switch after this point returns the flow to a running state.
                context.setDelayedCheck(true);
                context.safeTrigger(InternalEvent.stop);
                break;
            }
            case exCancel:{
                // Tears down the same objects in the same order as the stopped action, but
                // bypasses the state machine, so no result or error callback follows; only
                // onDestroy runs, on a new thread.
                stopped = true;
                VoiceSource.instance.quit();
                VoiceSource.instance = null;
                EvalError error = Arbitrator.this.context.getError();
                OralEvaluator.ErrorCode errorCode = Arbitrator.this.context.getErrorCode();
                String result = Arbitrator.this.context.getResult();
                String offlineResult = Arbitrator.this.context.getOfflineResult();
                OralEvaluator.StopReason stopReason = Arbitrator.this.context.getReason();
                String url = Arbitrator.this.context.getUrl();
                if(OnlineHttpEngine.instance != null){
                    OnlineHttpEngine.instance.stop();
                    OnlineHttpEngine.instance = null;
                }
                if(HttpClient.instance != null){
                    HttpClient.instance.stop();
                    HttpClient.instance = null;
                }
                if(OfflineEngine.instance != null){
                    OfflineEngine.instance.stop();
                    OfflineEngine.instance = null;
                }
                AudioUtils.pipeline.release();
                AudioUtils.pipeline = null;
                final OralEvaluator.EvalCallback callback = session.getStatus();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDestroy();
                    }
                }).start();
                break;
            }
            case exVoiceData:{
                byte[] voiceData = (byte[])args.get("voiceData");
                // The first chunk reports progress with the audio session id; later chunks skip
                // it.
                if(!sessionStarted){
                    session.getStatus().onProgress(session,(Integer)args.get("audioSessionId"));
                    sessionStarted = true;
                }
                // Offline sinks pass the chunk through noiseFilter.process before it is fed to the
                // encoder.
                if(session.getSink().isOffline()){
                    AudioUtils.pipeline.noiseFilter.process(voiceData);
                }
                AudioUtils.pipeline.encoder.feed(voiceData, session);

                // With MP3 on, each PCM chunk becomes whatever frames LAME emits, which may be
                // none yet; a null return after an encoder error is skipped. Otherwise the raw PCM
                // chunk is passed on.
                if(context.mp3) {
                    byte[] b = context.encode(voiceData);
                    if (b != null && b.length>0) {
                        session.getStatus().onAudioData(session,b,0,b.length);
                    }
                }else{
                    session.getStatus().onAudioData(session,voiceData,0,voiceData.length);
                }
                // The volume is computed over the whole chunk on each call, and only when the sink
                // enables it.
                if(session.getSink().isVolumeEnabled()){
                    session.getStatus().onVolume(session,volume(voiceData,voiceData.length));
                }

                break;
            }
            case exOpusData:{
                byte[] voiceData = (byte[])args.get("voiceData");
                // Opus frames bypass the callbacks and go straight to the encoder's opusFrames
                // list.
                AudioUtils.pipeline.encoder.opusFrames.add(voiceData);
                break;
            }
            case exVoiceSourceError:{
                // voiceError ends the session from each starting state built above; the stored
                // error is what onError receives if no result exists.
                context.setError((EvalError) args.get("error"));
                context.safeTrigger(InternalEvent.voiceError);
                break;
            }
            default:{
                Logger.logger.warn("Arbitrator", "unhandled event:"+ev);
            }
        }
    }
    /**
     * Static backup state shared by every Arbitrator in the process; it outlives a session and
     * steers the next constructor.
     */
    static long backupSwitchTime = 0;
    /**
     * fsPriv means no backup; fsHttp starts in httpRunning; fsPriv2 starts on the port-80 route at
     * backupDns. fsHttp and fsPriv2 apply only within 15 minutes of backupSwitchTime.
     */
    static enum BackupMode{
        fsPriv,
        fsPriv2,
        fsHttp
    };
    /**
     * Counts httpRunning entries for HTTP-mode sinks across sessions; its value mod 3 picks the
     * backup server.
     */
    static int httpSwitchCount = 0;
    static BackupMode backupMode = BackupMode.fsPriv;
    static String backupDns; // null for http, lastest host for priv2 mode

    /**
     * Inputs to handleExternalEvent; each one stores data in the context, fires an InternalEvent,
     * or feeds audio onward.
     */
    public static enum ExternalEvent{
        exOnlinePrivError_dns,
        exOnlinePrivError_conn,
        exOnlinePrivError_other,
        exVoiceSourceError,
        exVoiceSourceEnd,
        exOnlineHttpError,
        exOnlineHttpResult,
        exStop,
        exOnlinePrivResult,
        exVoiceData,
        exOfflineResult,
        exOfflineError,
        exCancel,
        exOpusData
    }

    /**
     * Triggers for the EasyFlow graphs; each graph defines transitions for only some of them, and
     * handleExternalEvent fires them through safeTrigger.
     */
    enum InternalEvent implements EventEnum {
        stop,
        privDNSErr,
        privConnErr,
        privErr,
        contentError,  // 因为内容错误逻辑，无需尝试切协议
        privErr2,
        httpErr,
        gotOnlineResult,
        gotOfflineResult,
        gotResult,
        offlineErr,
        offlineAndOnlineAllError,
        voiceError,
    }
    /**
     * States of the graphs; stopped is the only finish state, and its entry action reports the
     * outcome.
     */
    public static enum ArbitratorState implements StateEnum {

        privRunning,
        privRunning_ip_port2,
        httpRunning,
        waittingResult,
        privAndOfflineRunning,
        stopped
    }
    public static Arbitrator instance;

    /**
     * Written by handleExternalEvent and read by the entry actions and the stopped action. Also
     * owns this Arbitrator's LAME session: the constructor initialises it, encode feeds it, and
     * flush flushes and closes it.
     */
    static class ArbitratorContext extends StatefulContext {
        String result;
        EvalError error;
        String url;
        String onlineResultUrl;
        String dns;
        private boolean delayedCheck;
        private OralEvaluator.ErrorCode errorCode;
        private String offlineResult;
        /**
         * Defaults to UserAction, so a stop that carries no reason keeps the 600 ms wait in
         * waittingResult.
         */
        private OralEvaluator.StopReason reason = OralEvaluator.StopReason.UserAction;

        public void setReason(OralEvaluator.StopReason reason) {
            this.reason = reason;
        }

        public void setErrorCode(OralEvaluator.ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        public void setError(EvalError error) {
            this.error = error;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setDelayedCheck(boolean delayedCheck) {
            this.delayedCheck = delayedCheck;
        }
        /**
         * Scratch output for both encode and flush; each call copies its bytes out, so returned
         * arrays stay valid while the buffer is reused, and one call's MP3 output is limited to
         * 10240 bytes.
         */
        final private byte[] mp3Buffer = new byte[10240];
        /**
         * True only after LAME was initialised successfully.
         */
        boolean mp3 = false;
        public byte[] encode(byte[] pcm) {
            byte[] ret = null;
            // Treats pcm as mono 16-bit samples, so the sample count is pcm.length/2 and the same
            // array is passed as both channel inputs. Example: a 3200-byte chunk is 1600 samples,
            // 100 ms at 16 kHz. Returns null on a negative count and an empty array when LAME
            // buffers without output.
            int count = Lame.encode(pcm, pcm, pcm.length/2, mp3Buffer, mp3Buffer.length);
            if(count < 0) {
                Logger.logger.warn("Arbitrator","mp3 encoder error:" + count);
            } else {
                ret = new byte[count];
                System.arraycopy(mp3Buffer, 0, ret, 0, count);
            }
            return ret;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setOnlineResultUrl(String onlineResultUrl) {
            this.onlineResultUrl = onlineResultUrl;
        }

        public void setDns(String dns) {
            this.dns = dns;
        }

        public void setOfflineResult(String offlineResult) {
            this.offlineResult = offlineResult;
        }

        /**
         * Ends the LAME stream: remaining frames are flushed and the encoder is closed, so encode
         * must not be called afterwards. An error returns an empty array rather than null.
         */
        public byte[] flush() {
            byte[] ret;
            int count = Lame.flushEncoder(mp3Buffer, mp3Buffer.length);
            Lame.closeEncoder();
            if(count < 0) {
                Logger.logger.warn("Arbitrator","flush mp3 encoder error:" + count);
                ret = new byte[]{};
            } else {
                ret = new byte[count];
                System.arraycopy(mp3Buffer, 0, ret, 0, count);
            }
            return ret;
        }
        public String getResult() {
            return result;
        }

        public EvalError getError() {
            return error;
        }

        public String getUrl() {
            return url;
        }

        public String getOnlineResultUrl() {
            return onlineResultUrl;
        }

        public String getDns() {
            return dns;
        }

        public boolean isDelayedCheck() {
            return delayedCheck;
        }

        public OralEvaluator.ErrorCode getErrorCode() {
            return errorCode;
        }

        public String getOfflineResult() {
            return offlineResult;
        }

        public OralEvaluator.StopReason getReason() {
            return reason;
        }


        public ArbitratorContext(boolean _mp3) {
            super("cArbitrator");
            if(_mp3){
                // Initialises LAME for 16000 Hz and one channel; any non-zero return leaves mp3
                // false, and audio callbacks then get raw PCM.
                int err = Lame.initializeEncoder(16000,1);
                if(err!=0){
                    mp3 = false;
                    Logger.logger.warn("Arbitrator","can not initialize mp3 encoder. give up, use pcm instead");
                }else{
                    mp3 = _mp3;
                }
            }
        }

        /**
         * Runs on handler message 2 after entering waittingResult: stops the voice source, then
         * asks each engine still registered for its final result. VoiceSource.instance must still
         * be set, which the handler's stopped check preserves.
         */
        public void stopEngines() {
            VoiceSource.instance.onEvent(VoiceSource.VoiceSourceEvent.stop, null);
            if(OnlineHttpEngine.instance != null){
                OnlineHttpEngine.instance.handleEvent(OnlineHttpEngine.OnlineExternalEvent.eGetResult,null);
            }
            if(HttpClient.instance != null){
                HttpClient.instance.handleEvent(HttpClient.HttpEvent.eGetResult,null);
            }
            if(OfflineEngine.instance != null){
                OfflineEngine.instance.handleEvent(OfflineEngine.OfflineExternalEvent.eGetResult,null);
            }
        }
    }

}
