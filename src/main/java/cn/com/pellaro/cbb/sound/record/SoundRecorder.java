/*
 * Records microphone audio as AMR_NB segments with MediaRecorder, using a RecordState machine in
 * which each public action first passes checkState. checkState waits while state is stateChanging
 * and then checks that the method is allowed. Each stop variant runs on its own thread: it stops
 * polling and the timer, releases the recorder and appends the segment to recordList. It then
 * deletes the files (cancel), prepares a temp segment (pause), or joins all segments into the
 * first (stop, timeout). Timing begins when polling hears sound or one second after prepare. After
 * that, timer ticks reach the handler, which reports progress and enforces maxVoiceTimeLength.
 */
package cn.com.pellaro.cbb.sound.record;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.pellaro.cbb.sound.record.define.Method;
import cn.com.pellaro.cbb.sound.record.define.RecordInfo;
import cn.com.pellaro.cbb.sound.record.define.RecordState;
import cn.com.pellaro.cbb.sound.record.define.StopType;
import cn.com.pellaro.cbb.sound.record.exception.InvalidateStateException;
import cn.com.pellaro.cbb.sound.record.util.AmrFileJoinUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SoundRecorder {

	private final String tag = "SoundRecorder";

	/**
	 * Recorder for the segment now prepared or recording; doPrePare replaces it with a new
	 * instance for every segment.
	 */
	private MediaRecorder mRecorder = null;

	private SoundMesterCallBack callBack;

	/**
	 * Path of the segment being recorded; doStart sets it and the stop thread clears it, which
	 * keeps one stop from saving the same segment twice.
	 */
	private String currentRecordFile;

	/**
	 * Written by the caller thread, by the start and stop threads, and by the handler;
	 * stateChanging marks a transition still in progress.
	 */
	private RecordState state = RecordState.free;

	/**
	 * Path handed to the most recently prepared recorder: targetFile for the first segment and a
	 * temp file for each later one.
	 */
	private String preParingFilePath;

	private String targetFilePath;

	/**
	 * Limit on the total length of all segments, in milliseconds; setMaxVoiceTimeLength ignores
	 * negative values.
	 */
	private long maxVoiceTimeLength = 0L;

	private String targetFile;

	private long recordTimeLength = 0L;

	/**
	 * Sum of the saved segments' lengths in milliseconds; the delete methods subtract a segment's
	 * time when they remove it.
	 */
	private int allRecordTimeLength = 0;

	private Timer timer;

	/**
	 * Wall-clock milliseconds at which timing began for the current segment; 0 means timing has
	 * not begun, and deleteCurrentRecord polls for it to return to 0.
	 */
	private long startTime;

	/**
	 * Set by doPrePare; mPollTask falls back to starting the timing 1000 ms after this moment.
	 */
	private long prepareStartTime;

	private TimerTask mTimerTask;

	/**
	 * Static, so it is shared by every instance, and it only affects scheduling that happens after
	 * it changes.
	 */
	private static int POLL_INTERVAL = 100;
	/**
	 * Segments in recording order; the first one is the target that doJoinFile appends the rest
	 * onto.
	 */
	private List<RecordInfo> recordList = new ArrayList<RecordInfo>();

	/**
	 * Upper bound, in milliseconds, for the busy-waits on stateChanging in checkState and
	 * getRecordState.
	 */
	private final int stateChangingMaxWaitTime = 1500;

	public SoundRecorder() {

	}

	Runnable stopRecord = new Runnable() {
		public void run() {
			try {
				if (mRecorder != null) {
					mRecorder.stop();
					mRecorder.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Handles message 1 from MyTimerTask, and only once recording is running and startTime
			// has been set.
			if (msg.what == 1 && state == RecordState.recording
					&& startTime > 0l) {
				long currentRecordTimeLength = System.currentTimeMillis()
						- startTime;
				// Total equals saved time plus the live segment, e.g. 5000 ms already saved plus
				// 2300 ms now gives 7300.
				long currentAllRecordTimeLength = allRecordTimeLength
						+ currentRecordTimeLength;
				Log.i(tag, "当前录音文件时长：" + currentRecordTimeLength + "毫秒。");
				Log.i(tag, "当前所有录音文件时长：" + currentAllRecordTimeLength
						+ "秒。");
				// Once the total reaches the limit it marks the transition and stops with timeOut;
				// progress for this tick is still reported below.
				if (maxVoiceTimeLength >= 0L
						&& currentAllRecordTimeLength >= maxVoiceTimeLength) {
					Log.i(tag, "录音文件达到指定时长，将停止录音！");
					state = RecordState.stateChanging;
					stop(StopType.timeOut);
				}
				if (callBack != null) {
					try {
						callBack.onRecordProgress(currentAllRecordTimeLength,
								currentRecordTimeLength);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 设置目标录音文件所在目录地址
	 * 
	 * @param targetFilePath
	 * @throws InvalidateStateException
	 */
	public void setTagetFilePath(String targetFilePath)
			throws InvalidateStateException {
		// Only allowed while free, so a session's target cannot change partway through.
		if (state != RecordState.free) {
			throw new InvalidateStateException("录音开始后不能再次设置目标录音文件地址！");
		}

		Log.i(tag, "目标文件路径：" + targetFilePath);
		// A null or empty path is reported through the callback only when one is set; otherwise it
		// goes to the else branch.
		if ((targetFilePath == null || "".equals(targetFilePath)) && callBack != null) {
			try {
				callBack.onInvalidFilePath(targetFilePath, "不可用的文件路径！");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				this.targetFilePath = targetFilePath;
				File targetPath = new File(this.targetFilePath);
				if (!targetPath.exists()) {
					targetPath.mkdirs();
				}
				// Cleanup runs on a background thread, so it can still be running after this
				// method returns.
				delereOLengthFile(targetPath);
				// The first segment's file is named, e.g., <dir>/<millis>_target.amr, which is a
				// suffix that the zero-length cleanup recognizes.
				targetFile = targetPath.getAbsolutePath() + "/"
						+ Long.valueOf(System.currentTimeMillis())
						+ "_target.amr";
				Log.i(tag, "目标文件完整路径：" + targetFile);
			} catch (Exception e) {
				e.printStackTrace();
				if (callBack != null) {
					try {
						callBack.onInvalidFilePath(targetFilePath, "不可用的文件路径！");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Deletes zero-length files ending in _target.amr or _temp_prepare.amr, but never the file
	 * being recorded or prepared.
	 */
	private void delereOLengthFile(final File targetFilePath) {
		new Thread() {
			@Override
			public void run() {
				try {
					Log.i(tag, "删除零字节录音文件！");
					File[] fileList = targetFilePath.listFiles();
					if (fileList != null && fileList.length > 0) {
						for (File file : fileList) {
							try {
								String fileName = file.getAbsolutePath();
								if (!fileName.equals(currentRecordFile)
										&& !fileName.equals(preParingFilePath)
										&& file.isFile() && file.length() == 0
										&& (fileName.endsWith("_target.amr") || fileName
												.endsWith("_temp_prepare.amr"))) {
									Log.i(tag, "删除文件：" + fileName);
									file.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 获取目标录音文件完整路径
	 * 
	 * @return
	 */
	public String getTargetFile() {
		return targetFile;
	}

	/**
	 * 设置录音文件最长时长
	 * 
	 * @param maxVoiceTimeLength
	 *            ，单位：毫秒
	 */
	public void setMaxVoiceTimeLength(long maxVoiceTimeLength) {
		if (maxVoiceTimeLength >= 0) {
			this.maxVoiceTimeLength = maxVoiceTimeLength;
		}
	}

	public void setSoundMesterCallBack(SoundMesterCallBack callBack) {
		Log.i(tag, "设置了回调！");
		this.callBack = callBack;
	}

	/**
	 * 初始化录音器
	 * 
	 * @throws InvalidateStateException
	 */
	public void doInit() throws InvalidateStateException {
		// Clears the callback and target too, so setSoundMesterCallBack and setTagetFilePath must
		// be called after doInit.
		String checkMsg = checkState(Method.doInit);
		if (checkMsg == null) {
			Log.i(tag, "初始化了录音。。。");
			state = RecordState.stateChanging;
			mRecorder = null;
			targetFilePath = null;
			targetFile = null;
			callBack = null;
			maxVoiceTimeLength = 0l;

			recordTimeLength = 0l;
			allRecordTimeLength = 0;

			prepareStartTime = 0;
			startTime = 0;

			timer = null;
			mTimerTask = null;

			state = RecordState.free;
		} else {
			throw new InvalidateStateException(checkMsg);
		}
	}

	/**
	 * 录音准备
	 */
	public void prePare() throws InvalidateStateException {
		String checkMsg = checkState(Method.prePare);
		if (checkMsg == null) {
			state = RecordState.stateChanging;
			// The first segment is prepared into targetFile; doPrePare leaves state as prepared on
			// success or free on failure.
			doPrePare(targetFile);
		} else {
			throw new InvalidateStateException(checkMsg);
		}
	}

	/**
	 * 录音开始
	 */
	public void start() throws InvalidateStateException {
		String checkMsg = checkState(Method.start);
		if (checkMsg == null) {
			state = RecordState.stateChanging;
			// Starting runs on its own thread, so the caller returns before the recorder has
			// started.
			new Thread() {
				@Override
				public void run() {
					if (checkEverment()) {
						doStart();
					}
				}
			}.start();
		} else {
			throw new InvalidateStateException(checkMsg);
		}
	}

	/**
	 * 暂停录音
	 * 
	 * @throws InvalidateStateException
	 */
	public void pause() throws InvalidateStateException {
		String checkMsg = checkState(Method.pause);
		if (checkMsg == null) {
			Log.i(tag, "暂停录音。。。");
			state = RecordState.stateChanging;
			stop(StopType.pause);
		} else {
			throw new InvalidateStateException(checkMsg);
		}
	}

	/**
	 * 暂停恢复
	 * 
	 * @throws InvalidateStateException
	 */
	public void pauseStart() throws InvalidateStateException {
		String checkMsg = checkState(Method.pauseStart);
		if (checkMsg == null) {
			Log.i(tag, "恢复了录音。。。");
			state = RecordState.stateChanging;
			// The class lock only covers creating the thread, not the start that thread performs.
			synchronized (SoundRecorder.class) {
				new Thread() {
					@Override
					public void run() {
						if (checkEverment()) {
							doStart();
						}
					}
				}.start();

			}
		} else {
			throw new InvalidateStateException(checkMsg);
		}
	}

	private void doStart() {
		Log.i(tag, "开始录音。。。");
		try {
			// Resets the per-segment timing; startTime stays 0 until mPollTask decides that
			// recording has really begun.
			recordTimeLength = 0l;
			startTime = 0;
			// The prepared file becomes the current segment that saveCurrentRecord will later
			// store.
			currentRecordFile = preParingFilePath;
			mRecorder.start();
			state = RecordState.recording;
		} catch (Exception e) {
			e.printStackTrace();
			if (callBack != null) {
				try {
					callBack.onRecordException(targetFile, "录音失败,请重新录制！");
					File f = new File(targetFile);
					if (f.exists()) {
						Log.i(tag, "doStart() 删除文件：" + f.getAbsolutePath());
						f.delete();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		// The poll is scheduled whether or not the start succeeded; it does nothing unless state
		// is recording.
		handler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * 停止录音
	 */
	public void stop() throws InvalidateStateException {
		String checkMsg = checkState(Method.stop);
		if (checkMsg == null) {
			Log.i(tag, "停止了录音。。。");
			state = RecordState.stateChanging;
			stop(StopType.stop);
		} else {
			throw new InvalidateStateException(checkMsg);
		}
	}

	/**
	 * 取消录音
	 */
	public void cancle() throws InvalidateStateException {
		String checkMsg = checkState(Method.cancle);
		if (checkMsg == null) {
			Log.i(tag, "取消了录音。。。");
			state = RecordState.stateChanging;
			stop(StopType.cancle);
		} else {
			throw new InvalidateStateException(checkMsg);
		}
	}

	/**
	 * 删除当前录音文件
	 * 
	 * @throws InvalidateStateException
	 */
	public void deleteCurrentRecord() throws InvalidateStateException {
		String checkMsg = checkState(Method.delete);
		if (checkMsg == null) {
			synchronized (SoundRecorder.class) {
				try {
					// While recording, it first pauses and then waits for the stop thread's
					// finally block to reset startTime to 0, checking every 10 ms for up to 3000
					// ms.
					if (state == RecordState.recording) {
						Log.i(tag, "当前录音状态为：" + RecordState.recording.stringVvalue()
								+ ",需要先暂停录音。。。");
						state = RecordState.stateChanging;
						stop(StopType.pause);
						int waitTime = 0;
						boolean isException = false;
						while (true) {
							if (startTime > 0) {
								Thread.sleep(10);
								waitTime += 10;
								// Logs once per 100 ms of waiting instead of on every 10 ms step.
								if (waitTime >= 100 && waitTime % 100 == 0) {
									Log.i(tag, "等待暂停完成消息...");
								}
								if (waitTime > 3000) {
									isException = true;
									Log.e(tag,
											"等待超过3秒仍未收到暂停完成消息，此次删除暂停可能已经异常了，退出等待！");
									break;
								}
							} else {
								break;
							}
						}
						if (!isException) {
							Log.i(tag, "收到暂停完成消息，结束等待。");
						}
					}
					Log.i(tag, "开始尝试删除文件。。。");
					// Only the last saved segment is removed, and its time is taken off the
					// running total.
					if (recordList != null && recordList.size() > 0) {
						int lastIndex = recordList.size() - 1;
						RecordInfo recordInfo = recordList.get(lastIndex);
						File f = new File(recordInfo.getPath());
						if (f.exists()) {
							Log.i(tag, "删除当前录音文件:" + recordInfo.getPath());
							f.delete();
						}
						allRecordTimeLength -= recordInfo.getTime();
						recordList.remove(lastIndex);
						Log.i(tag, "删除当前录音文件成功！");
						if (callBack != null) {
							try {
								callBack.onDeleted(recordInfo.getPath());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						Log.i(tag, "当前没有可删除的文件！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(tag, "删除当前录音文件失败！");
				}
			}
		} else {
			throw new InvalidateStateException(checkMsg);
		}
	}

	/**
	 * 删除指定录音文件
	 * 
	 * @param path
	 * @throws InvalidateStateException
	 */
	public void deleteRecord(String path) throws InvalidateStateException {
		String checkMsg = checkState(Method.delete);
		if (checkMsg == null) {
			synchronized (SoundRecorder.class) {
				try {
					if (recordList != null && recordList.size() > 0) {
						RecordInfo recordInfo = null;
						// Removes only the first segment whose path matches exactly.
						for (RecordInfo ri : recordList) {
							if (ri.getPath().equals(path)) {
								recordInfo = ri;
								break;
							}
						}
						if (recordInfo != null) {
							File f = new File(recordInfo.getPath());
							if (f.exists()) {
								Log.i(tag, "删除指定录音文件:" + path);
								f.delete();
							}
							allRecordTimeLength -= recordInfo.getTime();
							recordList.remove(recordInfo);
							Log.i(tag, "删除指定录音文件成功！");
							if (callBack != null) {
								try {
									callBack.onDeleted(recordInfo.getPath());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							Log.i(tag, "未找到指定录音文件:" + path);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(tag, "删除指定录音文件失败！");
				}
			}
		} else {
			throw new InvalidateStateException(checkMsg);
		}
	}

	private Runnable mPollTask = new Runnable() {
		public void run() {

			// Reschedules itself only while recording, so any change of state ends the polling
			// loop.
			if (state == RecordState.recording) {
				double amp = 0;
				try {
					if (mRecorder != null) {
						amp = getAmplitude();
						if (callBack != null) {
							try {
								callBack.onSignalChanged(amp);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				try{
				// Timing starts at the first non-zero amplitude, or after 1000 ms of silence since
				// prepare; the startTime check makes this happen once per segment.
				if (amp > 0) {
					if (startTime <= 0) {
						startTime = System.currentTimeMillis();
						startLockWindowTimer();
					}
				} else {
					if (System.currentTimeMillis() - prepareStartTime >= 1000) {
						Log.i("gych", "超过了1秒仍未检测到音量变化信号，此时默认为正式开始录音");
						if (startTime <= 0) {
							startTime = System.currentTimeMillis();
							startLockWindowTimer();
						}
					}
				}
				}catch(Exception e){
					e.printStackTrace();
				}
				handler.postDelayed(mPollTask, POLL_INTERVAL);
			}
		}
	};

	public double getAmplitude() {
		try {
			if (mRecorder != null) {
				// getMaxAmplitude gives the peak since its previous call; for example, 5400
				// divided by 2700.0 reports 2.0.
				return (mRecorder.getMaxAmplitude() / 2700.0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 自定义定时器
	 * 
	 */
	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {

			// Runs on the timer thread every POLL_INTERVAL and hands message 1 to the handler
			// after one more interval.
			handler.sendEmptyMessageDelayed(1, POLL_INTERVAL);
		}
	}

	public RecordState getRecordState() {
		int waitTime = 0;
		try {
			// Blocks the caller for up to about 1500 ms while a transition finishes, then returns
			// whatever state is current.
			while (state == RecordState.stateChanging) {
				Thread.sleep(10);
				waitTime += 10;
				if (waitTime > stateChangingMaxWaitTime) {
					break;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return state;
	}

	public List<RecordInfo> getAllRecord() {
		// Returns the live list itself, which the stop and delete paths change and clear.
		return recordList;
	}

	public long getCurrentRecordLength() {
		long l = 0l;
		try {
			// While recording this is the time elapsed since startTime; otherwise it is the last
			// saved segment's time, or 0 when there is none.
			if (state == RecordState.recording) {
				if (startTime > 0) {
					l = System.currentTimeMillis() - startTime;

				}
			} else if (recordList != null && recordList.size() > 0) {
				l = recordList.get(recordList.size() - 1).getTime();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return l;
	}

	/**
	 * 检查状态
	 * 
	 * @param method
	 * @return 如果存在不可用则返回异常消息，否则返回null
	 */
	private String checkState(Method method) {
		// Locks on the Method value, so concurrent calls of the same method run one at a time
		// while different methods do not block each other.
		synchronized (method) {
			int waitTime = 0;
			try {
				while (true) {
					// Waits in 10 ms steps; after more than 1500 ms it stops waiting and checks
					// the state anyway.
					if (state == RecordState.stateChanging) {
						Thread.sleep(10);
						waitTime += 10;
						if (waitTime > stateChangingMaxWaitTime) {
							break;
						}
					} else {
						break;
					}
				}
				// Returns the state's description of allowed methods as the error; a null return
				// means the call may proceed, which is also the result if an exception is caught.
				if (!state.availableMethods().contains(method)) {
					return state.availableMethodsInfo();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private boolean checkEverment() {
		try {
			// Each failed check returns false only when a callback is set; without one, execution
			// continues to the next check.
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (!sdCardExist) {
				Log.e(tag, "无可用SD卡！");
				if (callBack != null) {
					try {
						callBack.onSdCardUnAvailable();
					} catch (Exception e) {
					}
					return false;
				}
			}

			if (targetFilePath == null) {
				Log.e(tag, "不可用的文件地址:" + targetFilePath);
				if (callBack != null) {
					try {
						callBack.onInvalidFilePath(targetFilePath, "不可用的文件地址!");
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			}

			Log.i(tag, "检查环境可用！");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 设置录音过程中的声音大小回调监听时间间隔，最小100毫秒
	 * 
	 * @param pollInterval
	 */
	public static void setPollInterval(int pollInterval) {
		// Clamps the value to at least 100 ms, so 50 becomes 100 and 250 stays 250.
		SoundRecorder.POLL_INTERVAL = pollInterval < 100 ? 100 : pollInterval;
	}

	private void stopRecordAndTimer() {
		try {
			// Removing the poll and cancelling the timer task first stops further amplitude and
			// progress callbacks before the recorder is stopped.
			handler.removeCallbacks(mPollTask);
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			if (mRecorder != null) {
				// 停止录音前稍作等待
				Thread.sleep(500);
				try {
					mRecorder.stop();
				} finally {
					// The recorder is released even if stop throws.
					mRecorder.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveCurrentRecord() {
		try {
			// 防止重复stop时保存多个相同的记录。
			if (currentRecordFile != null) {
				// For example, startTime 10000 and now 14500 gives a segment of 4500 ms; if timing
				// never began, the segment counts as 0.
				if (startTime > 0) {
					recordTimeLength = System.currentTimeMillis() - startTime;
				} else {
					recordTimeLength = 0l;
				}
				RecordInfo recordInfo = new RecordInfo();
				recordInfo.setPath(currentRecordFile);
				recordInfo.setTime(recordTimeLength);
				allRecordTimeLength += recordTimeLength;
				recordList.add(recordInfo);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void stop(final StopType stopType) {
		new Thread() {
			public void run() {
				try {

					// The order matters: the recorder must be released and the segment saved
					// before doStop joins files or doCancle deletes them.
					stopRecordAndTimer();

					saveCurrentRecord();

					if (StopType.cancle == stopType) {
						doCancle();
					} else if (StopType.pause == stopType) {
						pauseAndPrepare();
					} else if (StopType.stop == stopType) {
						doStop(false);
					} else if (StopType.timeOut == stopType) {
						doStop(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs even on failure: it clears per-segment data and sets the end state,
					// which is pausing for a pause and free for every other type.
					currentRecordFile = null;
					recordTimeLength = 0l;
					startTime = 0;

					if (StopType.cancle == stopType) {
						state = RecordState.free;
					} else if (StopType.pause == stopType) {
						state = RecordState.pausing;
					} else if (StopType.stop == stopType) {
						state = RecordState.free;
					} else if (StopType.timeOut == stopType) {
						state = RecordState.free;
					}
				}
			}
		}.start();
	}

	private void doStop(boolean isTimeOut) {
		try {
			String recordFilePath = null;
			if (recordList != null) {
				if (recordList.size() > 0) {
					// The first segment's path is the one reported, because doJoinFile appends
					// every later segment onto it.
					recordFilePath = recordList.get(0).getPath();
				}
				if (recordList.size() > 1) {
					doJoinFile();
				}
				recordList.clear();
			}
			if (callBack != null) {
				try {
					if (isTimeOut) {
						// On timeout the reported total is set to the configured limit, not the
						// measured sum.
						allRecordTimeLength = (int) maxVoiceTimeLength;
					}
					callBack.onRecordFinished(recordFilePath, isTimeOut,
							allRecordTimeLength, getCurrentRecordLength());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void pauseAndPrepare() {
		try {
			if (callBack != null) {
				try {
					callBack.onPaused(currentRecordFile, getCurrentRecordLength());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The next segment goes to a fresh temp file; doPrePare sets state to prepared, and
			// then the stop thread's finally block overwrites it with pausing.
			String tempFile = getTempFilePath(targetFilePath);
			doPrePare(tempFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doJoinFile() {
		try {
			Log.i(tag, "文件合并中。。。");
			if (callBack != null) {
				try {
					callBack.onFileJoining();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String fromPath;
			// Appends each later segment onto the first, skipping and logging any null or empty
			// path.
			String targetFilePath = recordList.get(0).getPath();
			for (int i = 1; i < recordList.size(); i++) {
				fromPath = recordList.get(i).getPath();
				Log.i(tag, "join " + fromPath + " to " + targetFilePath);
				if (fromPath == null || "".equals(fromPath)) {
					Log.e(tag, "资源文件不能为null");
				} else if (targetFilePath == null || "".equals(targetFilePath)) {
					Log.e(tag, "目标文件不能为null");
				} else {
					AmrFileJoinUtil.getSingle().Join(fromPath, targetFilePath);
				}
			}
			int waitTime = 0;
			// Waits in 10 ms steps for the join helper to finish, giving up after 600000 ms.
			while (AmrFileJoinUtil.getSingle().isJoinning()) {
				Thread.sleep(10);
				waitTime += 10;
				if (waitTime > 600000) {
					break;
				}
			}
			if (callBack != null) {
				try {
					callBack.onFileJoined();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.i(tag, "文件合并完成！");
		} catch (Exception e1) {
			e1.printStackTrace();
			Log.i(tag, "文件合并异常！");
			if (callBack != null) {
				try {
					callBack.onFileJoinFailed();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void doCancle() {
		Log.i(tag, "用户取消了录音，将删除已存在的文件,删除中。。。");
		try {
			// Deletes every saved segment's file and then empties the list.
			if (recordList != null || recordList.size() > 0) {
				for (RecordInfo recordInfo : recordList) {
					try {
						File file = new File(recordInfo.getPath());
						if (file.exists()) {
							Log.i(tag, "删除文件：" + recordInfo.getPath());
							file.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				recordList.clear();
			}
			Log.i(tag, "文件删除完毕！");
		} catch (Exception e1) {
			Log.e(tag, "文件删除异常，请尝试手动删除！");
			e1.printStackTrace();
		} finally {
			// Also removes the file of the current segment and of the segment being prepared, then
			// clears both paths.
			if (currentRecordFile != null) {
				File file = new File(currentRecordFile);
				if (file.exists())
					file.delete();
				currentRecordFile = null;
			}
			if (preParingFilePath != null) {
				File file = new File(preParingFilePath);
				if (file.exists())
					file.delete();
				preParingFilePath = null;
			}
		}
		if (callBack != null) {
			try {
				callBack.onRecordCancled();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void doPrePare(String preparePath) {
		Log.i(tag, "录音准备中。。。");
		try {
			// prepareStartTime becomes the reference for the one-second fallback in mPollTask.
			preParingFilePath = preparePath;
			prepareStartTime = System.currentTimeMillis();
			if (callBack != null) {
				try {
					callBack.onPrepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.i(tag, "准备路径：" + preParingFilePath);
			// Each segment gets a newly configured recorder that writes to its own file.
			mRecorder = getNewRecorder(preParingFilePath);
			Log.i(tag, "录音准备开始：" + System.currentTimeMillis());
			mRecorder.prepare();
			Log.i(tag, "录音准备完成：" + System.currentTimeMillis());
			state = RecordState.prepared;
			Log.i(tag, "当前录音状态为：" + RecordState.prepared.stringVvalue());
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the state returns to free, so the session must be prepared again.
			state = RecordState.free;
			Log.i(tag, "录音准备异常！：");
			if (callBack != null) {
				try {
					callBack.onRecordPrePareException(preparePath,
							"录音准备异常,请重新录制！");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	private void startLockWindowTimer() {
		// 录音计时开始在准备完成之后...
		Log.i(tag, "录音已开始，计时中...");
		try {
			if (callBack != null) {
				callBack.onRecordStart();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			// The daemon Timer is created once and reused for every segment.
			if (timer == null) {
				timer = new java.util.Timer(true);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// Cancels the previous segment's task so that only one task feeds the handler.
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			mTimerTask = new MyTimerTask();
			// The first run happens at once, and later runs follow every POLL_INTERVAL.
			timer.schedule(mTimerTask, 0, POLL_INTERVAL);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.i(tag, "计时成功开启！");
	}

	private MediaRecorder getNewRecorder(String path) {

		// Records mono audio from the microphone at 8000 Hz into an AMR_NB file; MediaRecorder
		// needs the source, then the output format, then the encoder, set in that order.
		MediaRecorder mRecorder = new MediaRecorder();

		// 设置音频录入源
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		// 设置录制音频的输出格式。
		// DEFAULT：默认音频格式。 THREE_GPP：3gpp格式，AMR_NB音频编码。
		// MPEG_4：mpeg4格式，AAC音频编码
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

		// 设置audio的编码格式
		// DEFAULT：默认音频编码
		// AMR_NB：AMR窄波编码，这里需要把输出格式先改成3gpp格式——THREE_GPP
		// AAC：AAC 编码，同时修改输出格式为 MPEG_4。
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

		// 设置输出文件路径
		mRecorder.setOutputFile(path);

		// 下面三个参数要设置就都设置，不设置走系统默认
		// 设置录音的声道，1为单声道，2为立体声。
		mRecorder.setAudioChannels(1);

		// 设置录音的采样率，单位：Hz
		// 采样率值越大，那么采样就更平滑，你能听到的声音就越逼真，保真度就越好。
		// 但相对的声音的数据量也增大了，要求的存储空间和要求的Data流量也增大了
		mRecorder.setAudioSamplingRate(8000);

		// 设置录音的编码比特率。单位：bps
		// 比特率：比特率越高，传送数据速度越快，音质越好，相对的文件体积就更大
		// 比特率应该由采样率来决定
		mRecorder.setAudioEncodingBitRate(16);

		return mRecorder;

	}

	private String getTempFilePath(String pathHead) {
		String tempFilePath = null;
		try {
			// Joins pathHead directly to the timestamp and suffix with no separator added, so
			// "/a/b/" gives "/a/b/<millis>_temp_prepare.amr".
			tempFilePath = pathHead + System.currentTimeMillis()
					+ "_temp_prepare.amr";
			Log.i(tag, "临时文件路径为：" + tempFilePath);
		} catch (Exception e) {
			Log.e(tag, "生成临时文件异常！");
			e.printStackTrace();
		}
		return tempFilePath;
	}
}
