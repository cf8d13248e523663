package app.command.event

import app.command2.ReceiveCommand
import command.CommandType

/** Votes of a poll changed (VOTE); the body carries poll_id, message_id, ts and updated_vote_counts. */
internal class PollVoteCommand(json: String) : ReceiveCommand(CommandType.VOTE, json, false)
