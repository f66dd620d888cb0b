// Stand-in of net.minecraft.gametest.framework.GameTestHelper for this project: what a test uses to act in its area of the level and to pass or fail.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class GameTestHelper {
    private final GameTestInfo testInfo;

    public GameTestHelper(GameTestInfo testInfo) {
        this.testInfo = testInfo;
    }

    public ServerLevel getLevel() {
        return testInfo.getLevel();
    }

    /** The level position of a position relative to the test area. */
    public BlockPos absolutePos(BlockPos relative) {
        return testInfo.getStructureBlockPos().offset(relative);
    }

    public BlockState getBlockState(BlockPos pos) {
        return getLevel().getBlockState(absolutePos(pos));
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> T getBlockEntity(BlockPos pos) {
        BlockEntity blockEntity = getLevel().getBlockEntity(absolutePos(pos));
        if (blockEntity == null) throw new GameTestAssertException("Missing block entity at " + pos + " (absolute " + absolutePos(pos) + ")");
        return (T) blockEntity;
    }

    public void setBlock(BlockPos pos, Block block) {
        setBlock(pos, block.defaultBlockState());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        getLevel().setBlock(absolutePos(pos), state, Block.UPDATE_ALL);
    }

    /** A player that is not in the level, whose game mode answers isCreative and isSpectator. */
    public Player makeMockPlayer(GameType gameType) {
        return new Player(getLevel(), "test-mock-player") {
            @Override
            public boolean isSpectator() {
                return gameType == GameType.SPECTATOR;
            }

            @Override
            public boolean isCreative() {
                return gameType.isCreative();
            }
        };
    }

    public void assertTrue(boolean condition, String failureMessage) {
        if (!condition) throw new GameTestAssertException(failureMessage);
    }

    public void succeed() {
        testInfo.succeed();
    }

    public void runAtTickTime(long tickTime, Runnable runnable) {
        testInfo.setRunAtTickTime(tickTime, runnable);
    }

    public void runAfterDelay(long delay, Runnable runnable) {
        runAtTickTime(testInfo.getTick() + delay, runnable);
    }
}
