/*
 * Connects a Cocos2d-x game to Google Play Games real-time multiplayer for one-on-one battles,
 * keeping the signed-in player, the current room and a single opponent in static fields. The game
 * calls the public static methods, and Play Games answers through listener objects that update the
 * fields and report back through native methods posted to the GL thread. init must run first,
 * since the other methods do nothing or return false while the activity or connection is null. The
 * flow is: startBattle creates an auto-match room, the room and status listeners record ids, and
 * the game starts once two participants are connected. The participant with the lowest id then
 * picks a song and sends it. sendMessage and the message listener carry string messages, exitRoom
 * leaves the room, and syncBattleLeaderboard loads the player's all-time public score with one
 * repeat request on failure.
 */
package cn.fenvotor.toolkit;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MultiplayerGameService
{
	/**
	 * Null until init, so every public method checks it before touching Play Games.
	 */
	private static GameAPIConnect mGameAPIConnect = null;
	private static Cocos2dxActivity mActivity = null;
	/**
	 * Set for each room in onRoomCreated by looking up mMyPlayerId. Stays empty until the first
	 * room exists, so peer, king and departure checks can't match this device before then.
	 */
	private static String mMyParticipantId = "";
	private static String mMyParticipantName = "";
	private static String mMyParticipantAvatar = "";
	/**
	 * Filled on connection and needed later to turn the player into this device's participant id
	 * in a room.
	 */
	private static String mMyPlayerId = "";
	private static String mOpponentParticipantName = "";// 对手姓名
	private static String mOpponentParticipantAvatar = ""; // 对手头像
	/**
	 * The only recipient of sendMessage. It is set in onPeerJoined and cleared after a successful
	 * leave.
	 */
	private static String mOpponentParticipantId = "";
	private static String mRoomId = "";
	/**
	 * True from the create request until onRoomCreated, so repeated startBattle calls make only
	 * one room.
	 */
	private static boolean mIsRoomCreating;

	static final int RC_WAITING_ROOM = 10002;

	/**
	 * Counts connected participants including this device, so 2 means this device plus one
	 * opponent.
	 */
	final static int MIN_PLAYERS = 2;
	private static final int RC_SIGN_IN = 1000;
	private static final int SONGS_COUNT = 90;
	/**
	 * True from a successful onRoomCreated until a successful onLeftRoom; exitRoom and
	 * onPeersConnected depend on it.
	 */
	private static boolean mIsInRoom;
	/**
	 * Set once the game starts in a room. It keeps the start from repeating and gates sendMessage.
	 */
	private static boolean mPlaying;

	public static void init(Cocos2dxActivity activity, GameAPIConnect gameapiConnect)
	{
		mActivity = activity;
		mGameAPIConnect = gameapiConnect;
		mGameAPIConnect.setOnGameServiceConnectedListener(new GameAPIConnect.OnGameAPIConnectedListener()
		{
			@Override
			public void onConnected(final boolean isConnect)
			{
				try
				{
					// Posted rather than called here, so the native side runs later on the GL
					// thread and doesn't wait for the player fields below.
					mActivity.runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							onGameServiceConnected(isConnect);
						}
					});
					if (isConnect)
					{
						if (mGameAPIConnect.isConnected())
						{
							Player player = Games.Players.getCurrentPlayer(mGameAPIConnect.getGoogleApiClient());
							if (player != null)
							{
								// If no player is returned these stay as they were, and
								// onRoomCreated then looks up a participant id for that player id.
								mMyPlayerId = player.getPlayerId();
								mMyParticipantName = player.getDisplayName();
								mMyParticipantAvatar = player.getIconImageUrl();
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Does nothing before init. The Toast has to be shown on the UI thread, which is why it is
	 * posted.
	 */
	public static void showAlert(final String msg)
	{
		if (mActivity != null)
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
				}
			});
	}

	public static boolean isGooglePlayServicesAvailable()
	{
		if (mGameAPIConnect != null)
			return mGameAPIConnect.isGooglePlayServicesAvailable();
		else
			return false;
	}

	public static boolean isNetworkConnected()
	{
		if (mGameAPIConnect != null)
			return mGameAPIConnect.isNetworkConnected();
		else
			return false;
	}

	/**
	 * True only when init has run, the client is signed in and the network is up. startBattle,
	 * exitRoom and sendMessage all check it.
	 */
	public static boolean isBattleAvailable()
	{
		if (mGameAPIConnect != null)
			return mActivity != null && mGameAPIConnect.isConnected() && isNetworkConnected();
		else
			return false;
	}

	public static String getPlayerName()
	{
		return mMyParticipantName;
	}

	public static String getPlayerAvatar()
	{
		return mMyParticipantAvatar;
	}

	public static void connectGameServiceForcely()
	{
		if (mGameAPIConnect != null)
		{
			mGameAPIConnect.connectForcely();
		}
	}

	/**
	 * Given both to the room builder and to leave, so it receives create, join, connect and leave
	 * results.
	 */
	private static RoomUpdateListener mRoomUpdateListener = new RoomUpdateListener()
	{

		@Override
		public void onRoomConnected(int statusCode, Room room)
		{
			// On failure only the screen-on flag from startBattle is dropped and a toast shown;
			// the game gets no native callback here.
			if (statusCode != GamesStatusCodes.STATUS_OK)
			{
				mActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				Log.e("Multiplayer", "Room Connected Error!");
				showAlert("Room Connected Error!");
			}
		}

		@Override
		public void onRoomCreated(final int statusCode, final Room room)
		{
			// Cleared first on every outcome so startBattle can be tried again after a failure.
			mIsRoomCreating = false;
			if (statusCode != GamesStatusCodes.STATUS_OK)
			{
				mActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				Log.e("Multiplayer", "Room Create failed! Status: " + statusCode);
				mActivity.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						onRoomCreationFinished(false);
					}
				});
				showAlert("Fail to start battle!");
			}
			else if (room != null)
			{
				mIsInRoom = true;
				// A new room has not started its game yet, even when leaving the last one failed.
				mPlaying = false;
				mRoomId = room.getRoomId();
				// Room events name players by participant id, which differs from the player id, so
				// this device's own id in this room is stored.
				mMyParticipantId = room.getParticipantId(mMyPlayerId);
				mActivity.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						onRoomCreationFinished(true);
					}
				});

				Log.i("Multiplayer", "Room Created!");
			}
			else
			{
				// A success status with no room is still reported to the game as a failed
				// creation.
				mActivity.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						onRoomCreationFinished(false);
					}
				});
			}
		}

		@Override
		public void onJoinedRoom(int statusCode, Room room)
		{
			if (statusCode != GamesStatusCodes.STATUS_OK)
			{
				mActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				Log.e("Multiplayer", "Join Room Error!");
				showAlert("Join Room Error!");
			}
		}

		@Override
		public void onLeftRoom(int statusCode, String roomId)
		{
			// On failure the room fields are kept and mIsInRoom stays true, so exitRoom can be
			// called again.
			if (statusCode != GamesStatusCodes.STATUS_OK)
			{
				Log.e("Multiplayer", "Left Room Error! Status: " + statusCode);
				mActivity.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						onRoomLeaveFinished(false);
					}
				});
			}
			else
			{
				// Resets all room and opponent state. mMyParticipantId is left and replaced at the
				// next creation.
				mIsInRoom = false;
				mPlaying = false;
				mRoomId = "";
				mOpponentParticipantId = "";
				mOpponentParticipantName = "";
				mOpponentParticipantAvatar = "";
				mActivity.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						onRoomLeaveFinished(true);
					}
				});
				Log.i("Multiplayer", "Leave Room Success!");
			}
		}

	};

	// Message Callback
	private static RealTimeMessageReceivedListener mMessageReceivedListener = new RealTimeMessageReceivedListener()
	{
		@Override
		public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage)
		{
			if (realTimeMessage != null)
			{
				try
				{
					// Decoded with the platform default charset, the same one sendMessage uses in
					// getBytes().
					byte[] buffer = realTimeMessage.getMessageData();
					final String content = new String(buffer);
					Log.i("Multiplayer", "Message Recieved: " + content);

					mActivity.runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{

							onGameMessageReceived(content);
						}
					});

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	// Status Update Callback
	private static RoomStatusUpdateListener mRoomeStatusUpdateListener = new RoomStatusUpdateListener()
	{

		@Override
		public void onConnectedToRoom(Room room)
		{
		}

		@Override
		public void onDisconnectedFromRoom(Room room)
		{
		}

		@Override
		public void onP2PConnected(String participantId)
		{
			Log.i("Multiplayer", String.format("onP2PConnected for participant:%s !", participantId));
		}

		@Override
		public void onP2PDisconnected(String participantId)
		{
			Log.i("Multiplayer", String.format("onP2PDisconnected for participant:%s !", participantId));

		}

		@Override
		public void onPeerDeclined(Room room, List<String> participantIds)
		{

		}

		@Override
		public void onPeerInvitedToRoom(Room room, List<String> participantIds)
		{

		}

		@Override
		public void onPeerJoined(Room room, List<String> participantIds)
		{
			// Runs for every join, and the loop below keeps only ids that differ from this
			// device's own.
			Log.i("Multiplayer", "onPeerJoined");

			try
			{
				for (String participantId : participantIds)
				{
					// participantIds may include this device's own id. It is skipped so only the
					// other player is stored as opponent. With more than one other id, the last
					// one processed wins.
					if (!participantId.equals(mMyParticipantId))
					{
						mOpponentParticipantId = participantId;
						// Get Opponent Participant Info
						if (room != null)
						{
							Participant opponent = room.getParticipant(mOpponentParticipantId);
							mOpponentParticipantId = opponent.getParticipantId();
							mOpponentParticipantName = opponent.getDisplayName();
							mOpponentParticipantAvatar = opponent.getIconImageUrl();
							// The runnable reads the static fields when it runs, so it reports the
							// opponent values current at that moment.
							mActivity.runOnGLThread(new Runnable()
							{
								@Override
								public void run()
								{
									onOpponentJoined(mOpponentParticipantName, mOpponentParticipantAvatar);
								}
							});
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onPeerLeft(Room room, List<String> participantIds)
		{
			// Both departure callbacks hand off to checkPlayersLeftGame, which reads connection
			// flags from the room and ignores the given id list.
			Log.i("Multiplayer", "onPeerLeft");

			if (room != null)
			{
				checkPlayersLeftGame(room);
			}
		}

		@Override
		public void onPeersConnected(Room room, List<String> participantIds)
		{
			// Called each time peers connect. The mPlaying check makes the start happen once per
			// room.
			if (mIsInRoom && !mPlaying)
			{
				// 状态：在房间且未开始
				if (shouldStartGame(room))
				{
					// Set on every device before the king check, so the non-king can send too and
					// waits for the king's song message.
					mPlaying = true;
					mRoomId = room.getRoomId();

					// Devices that see the same participants agree on one king, so only one picks
					// and sends the song.
					if (amItheKing(room))
					{
						// nextInt(SONGS_COUNT) returns one of the SONGS_COUNT songs, 0 through
						// SONGS_COUNT - 1. The same value goes to the local game and to the
						// opponent, so both start the same song.
						int song = new Random().nextInt(SONGS_COUNT);
						final int realSong = song;
						mActivity.runOnGLThread(new Runnable()
						{
							@Override
							public void run()
							{
								onGameStarted(realSong);
							}
						});
						// For song 37 this sends {"type":0,"value":"37"}. It goes through because
						// mPlaying was set above.
						sendMessage("{\"type\":0,\"value\":\"" + song + "\"}");
						Log.i("Multiplayer", "I am the king in room! start song: " + realSong);
					}
				}
			}
		}

		@Override
		public void onPeersDisconnected(Room room, List<String> participantIds)
		{
			if (room != null)
			{
				checkPlayersLeftGame(room);
			}
		}

		@Override
		public void onRoomAutoMatching(Room room)
		{
		}

		@Override
		public void onRoomConnecting(Room room)
		{
		}
	};

	/**
	 * Creation runs on the UI thread. The outcome arrives in onRoomCreated, which reports it to
	 * the game through onRoomCreationFinished.
	 */
	public static void startBattle()
	{
		if (mActivity != null && mGameAPIConnect != null)
		{
			// 正在自动创建房间中
			if (mIsRoomCreating)
				return;
			mActivity.runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					// Checked again here: two quick calls can both pass the guard above before
					// either sets the flag, and only the first of them creates a room.
					if (isBattleAvailable() && !mIsRoomCreating)
					{
						try
						{
							mIsRoomCreating = true;
							// Automatch role number is 1 default
							Bundle autoMatchRoomCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);

							RoomConfig.Builder roomConfig = makeBasicRoomConfigBuilder();
							roomConfig.setAutoMatchCriteria(autoMatchRoomCriteria);
							RoomConfig config = roomConfig.build();
							// Keep the screen on while in a room
							Games.RealTimeMultiplayer.create(mGameAPIConnect.getGoogleApiClient(), config);
							// Added after the create request. The failure paths in onRoomCreated,
							// onRoomConnected and onJoinedRoom clear it again.
							mActivity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

					}
				}
			});
		}

	}

	/**
	 * The leave result arrives in onLeftRoom through mRoomUpdateListener. When no room is
	 * recorded, nothing happens and the game hears nothing.
	 */
	public static void exitRoom()
	{
		if (mActivity != null && mGameAPIConnect != null)
		{
			// Leaving needs both a recorded room and a live connection. Without a connection the
			// game hears that leaving failed; without a room nothing is sent.
			if (mIsInRoom && isBattleAvailable())
			{
				mActivity.runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						try
						{
							Games.RealTimeMultiplayer.leave(mGameAPIConnect.getGoogleApiClient(), mRoomUpdateListener,
									mRoomId);
							// Cleared as soon as the leave is requested, without waiting for
							// onLeftRoom.
							mActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
			}
			else if (mIsInRoom)
			{
				mActivity.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						onRoomLeaveFinished(false);
					}
				});
			}
		}
	}

	// Message Sent Callback
	private static RealTimeMultiplayer.ReliableMessageSentCallback mReliableMessageCallback = new RealTimeMultiplayer.ReliableMessageSentCallback()
	{
		// A failed reliable send is only logged and is not resent.
		@Override
		public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId)
		{
			if (statusCode != GamesStatusCodes.STATUS_OK)
			{
				Log.w("Multiplayer", (String.format("onRealTimeMessageSent error for participant:%s, code:%d ", recipientParticipantId, statusCode)));
			}
		}
	};

	/**
	 * Messages are dropped silently unless a game is playing and the connection is live. Each goes
	 * reliably to the single stored opponent in mRoomId.
	 */
	public static void sendMessage(final String msg)
	{
		if (mActivity != null && mGameAPIConnect != null)
		{
			if (mPlaying)
			{
				if (isBattleAvailable())
				{
					mActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								Games.RealTimeMultiplayer.sendReliableMessage(mGameAPIConnect.getGoogleApiClient(), mReliableMessageCallback, msg.getBytes(), mRoomId,
										mOpponentParticipantId);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								Log.e("Multiplayer", e.getMessage());
							}

						}
					});
				}
			}
		}
	}

	/**
	 * The result arrives later in the callback. It is passed on to GameServiceLibrary when that
	 * library is initialized, and always to the game on the GL thread.
	 */
	public static void syncBattleLeaderboard(final String leaderboardId)
	{
		if (mGameAPIConnect != null && mGameAPIConnect.isConnected())
		{
			try
			{
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGameAPIConnect.getGoogleApiClient(), leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
						.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>()
						{
							@Override
							public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult)
							{
								try
								{
									if (loadPlayerScoreResult != null && loadPlayerScoreResult.getScore() != null)
									{
										// The library returns long values, which are narrowed to
										// int before reaching the game.
										final int tempScore = (int) loadPlayerScoreResult.getScore().getRawScore();
										final int tempRank = (int) loadPlayerScoreResult.getScore().getRank();

										Log.i("Multiplayer", "onBattleLeaderboardSynced! score: " + tempScore + ", rank: " + loadPlayerScoreResult.getScore().getDisplayRank());

										if (GameServiceLibrary.getIsInitialized())
										{
											// Rank goes on as a string and only once
											// GameServiceLibrary reports it is initialized.
											GameServiceLibrary.pushLearderboardRank(leaderboardId, String.valueOf(tempRank));
										}

										mActivity.runOnGLThread(new Runnable()
										{
											@Override
											public void run()
											{
												onBattleLeaderboardSynced(leaderboardId, tempScore, tempRank);
											}
										});
									}
									else
									{
										// A null result or missing score triggers one repeat
										// request. Its handler does not repeat again and ignores a
										// second empty result.
										Log.i("Multiplayer", "syncBattleLeaderboard failed, Try again ...");

										Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGameAPIConnect.getGoogleApiClient(), leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME,
												LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>()
										{
											@Override
											public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult)
											{
												try
												{
													if (loadPlayerScoreResult != null && loadPlayerScoreResult.getScore() != null)
													{
														final int tempScore = (int) loadPlayerScoreResult.getScore().getRawScore();
														final int tempRank = (int) loadPlayerScoreResult.getScore().getRank();

														Log.i("Multiplayer", "onBattleLeaderboardSynced! score: " + tempScore + ", rank: " + loadPlayerScoreResult.getScore().getDisplayRank());
														if (GameServiceLibrary.getIsInitialized())
														{
															GameServiceLibrary.pushLearderboardRank(leaderboardId, String.valueOf(tempRank));
														}
														mActivity.runOnGLThread(new Runnable()
														{
															@Override
															public void run()
															{
																onBattleLeaderboardSynced(leaderboardId, tempScore, tempRank);
															}
														});
													}
												}
												catch (Exception e)
												{
													e.printStackTrace();
												}
											}
										});
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
									Log.i("Multiplayer", "syncBattleLeaderboard failed, Try again ...");

									// A failure while handling the first result also triggers one
									// repeat request, with the same handling as the else branch.
									Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mGameAPIConnect.getGoogleApiClient(), leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME,
											LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>()
									{
										@Override
										public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult)
										{
											try
											{
												if (loadPlayerScoreResult != null && loadPlayerScoreResult.getScore() != null)
												{
													final int tempScore = (int) loadPlayerScoreResult.getScore().getRawScore();
													final int tempRank = (int) loadPlayerScoreResult.getScore().getRank();

													Log.i("Multiplayer", "onBattleLeaderboardSynced! score: " + tempScore + ", rank: " + loadPlayerScoreResult.getScore().getDisplayRank());
													if (GameServiceLibrary.getIsInitialized())
													{
														GameServiceLibrary.pushLearderboardRank(leaderboardId, String.valueOf(tempRank));
													}
													mActivity.runOnGLThread(new Runnable()
													{
														@Override
														public void run()
														{
															onBattleLeaderboardSynced(leaderboardId, tempScore, tempRank);
														}
													});
												}
											}
											catch (Exception e)
											{
												e.printStackTrace();
											}
										}
									});
								}
							}
						});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Wires all three listeners into one builder, so one room receives room updates, messages and
	 * peer status from the same static objects.
	 */
	private static RoomConfig.Builder makeBasicRoomConfigBuilder()
	{
		RoomConfig.Builder builder = RoomConfig.builder(mRoomUpdateListener);
		builder.setMessageReceivedListener(mMessageReceivedListener);
		builder.setRoomStatusUpdateListener(mRoomeStatusUpdateListener);

		return builder;
	}

	/**
	 * Example: two participants with only one connected gives 1, below MIN_PLAYERS, so the game
	 * waits. Any exception counts as not ready.
	 */
	private static boolean shouldStartGame(Room room)
	{
		try
		{
			int connectedPlayers = 0;
			for (Participant p : room.getParticipants())
			{
				if (p.isConnectedToRoom())
				{
					++connectedPlayers;
				}
			}
			return connectedPlayers >= MIN_PLAYERS;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Ids are sorted as strings by natural order. With ids "b" and "a", "a" is first and that
	 * device is king. An empty participant list would make the first-element read throw.
	 */
	private static boolean amItheKing(Room room)
	{
		String kingId = "";
		// 排序，找到最小id作为主规则内容
		int participantLength = room.getParticipants().size();
		String[] participantIds = new String[participantLength];
		for (int i = 0; i < participantLength; i++)
		{
			participantIds[i] = room.getParticipants().get(i).getParticipantId();
		}

		// sort participants Id
		Arrays.sort(participantIds);

		kingId = participantIds[0];

		return kingId.equals(mMyParticipantId);
	}

	/**
	 * Scans every participant: a disconnected opponent fires onOpponentLeft and a disconnected
	 * self fires onMyLeft. Both can fire in one scan.
	 */
	private static void checkPlayersLeftGame(Room room)
	{
		try
		{
			Participant p;
			for (Iterator<Participant> it = room.getParticipants().iterator(); it.hasNext();)
			{
				p = it.next();

				if (!p.isConnectedToRoom() && p.getParticipantId().equals(mOpponentParticipantId))
				{
					Log.i("Multiplayer", "checkPlayersLeftGame Opponent is left!");
					mActivity.runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							onOpponentLeft();
						}
					});
				}
				else if (!p.isConnectedToRoom() && p.getParticipantId().equals(mMyParticipantId))
				{
					Log.i("Multiplayer", "checkPlayersLeftGame I am left!");

					mActivity.runOnGLThread(new Runnable()
					{
						@Override
						public void run()
						{
							onMyLeft();
						}
					});

				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Adds the unsigned values of the default-charset bytes. "ab" gives 97 + 98 = 195. A null
	 * string is caught and gives 0.
	 */
	private static int String2Int(String str)
	{
		byte[] buffer;
		int sum = 0;
		try
		{
			buffer = str.getBytes();
			for (int i = 0; i < buffer.length; i++)
			{
				sum += (0xff & buffer[i]);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0;
		}
		return sum;
	}

	/*
	 * 
	 * Multiplayer callbacks into Cocos2dx
	 */
	public static native void onMyLeft();

	/**
	 * Every call to these native methods in this class is posted through runOnGLThread, so the
	 * game receives them on its GL thread.
	 */
	public static native void onGameServiceConnected(boolean isConnected);

	public static native void onOpponentLeft();

	public static native void onOpponentJoined(String opponentName, String opponentAvatar);

	public static native void onGameMessageReceived(String strJson);

	public static native void onRoomCreationFinished(boolean isSuccess);

	public static native void onRoomLeaveFinished(boolean isSuccess);

	public static native void onBattleLeaderboardSynced(String leaderboardId, int score, int rank);

	/**
	 * Receives the song index from 0 to SONGS_COUNT - 1 chosen by the king.
	 */
	public static native void onGameStarted(int gameInstanceIndex);

}
