/*
 * Runs a tavern bar as a block entity that holds up to nine single drink bottles and can serve
 * from one connected draft keg. Every 40 ticks the static tick re-checks cooling and ages the
 * stock, and it stops there unless the bar is furnished. It then advances an active order, or
 * every 200 ticks picks a nearby villager and gives it a daily order. The chosen villager walks to
 * the counter and is served the best-scoring matching bottle, falling back to the draft keg, and
 * the pay accumulates in earnings. Order, customer, reputation, regulars and discovered drinks
 * persist through NBT and are clamped on load.
 */
package com.midatix.drinks;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.items.ItemStackHandler;

public class TavernCounterEntity extends BlockEntity {
    /**
     * The last entry, "reserve", is only offered once reputation reaches 30, and the daily special
     * never lands on it. Each of the nine stock slots accepts one DrinkItem, and every change
     * marks the entity dirty so it is saved.
     */
    private static final String[] ORDERS = {"milkshake","soda","ale","cider","wine","spirit","reserve"};    public final ItemStackHandler stock = new ItemStackHandler(9) {
        @Override protected void onContentsChanged(int slot) { setChanged(); }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return stack.getItem() instanceof DrinkItem; }
        @Override public int getSlotLimit(int slot) { return 1; }
    };
    /**
     * An empty order means no active order. expires is the game time by which the customer must be
     * served. lastCustomer and lastVisit keep the same villager from ordering again within 2400
     * ticks. The last* bonus fields break down the most recent sale for the status message.
     */
    public boolean draftMug; public int reputation, served, earnings, missed, lastTip, lastRegularBonus, lastSpecialBonus, lastCellarBonus, lastDiscoveryBonus; public String order="";    public boolean orderSpecial; public UUID customer, lastCustomer; public long expires, lastVisit;
    /**
     * Game time recorded at save while the stock was cold, restored on load. Long.MIN_VALUE means
     * nothing is pending.
     */
    private long coldSavedAt = Long.MIN_VALUE;
    /**
     * End of the grace period during which a pending cold save time waits for cooling to be
     * detected again.
     */
    private long coldDecisionDeadline = Long.MIN_VALUE;
    /**
     * Iteration order is recency order, because remember removes and re-inserts a visitor. The
     * oldest entry is evicted past 16.
     */
    private final LinkedHashMap<UUID, Integer> regulars = new LinkedHashMap<>();
    /**
     * Drink names sold at least once, capped at 256, which drives the first-sale bonus.
     */
    private final LinkedHashSet<String> discoveredDrinks = new LinkedHashSet<>();

    public TavernCounterEntity(BlockPos pos, BlockState state) { super(HypersDrinks.TAVERN_ENTITY.get(), pos, state); }

    public int stocked(){int n=0;for(int i=0;i<stock.getSlots();i++)if(!stock.getStackInSlot(i).isEmpty())n++;return n;}
    /**
     * Counts stair blocks in the inclusive 11x3x11 box around the counter, from one below to one
     * above.
     */
    public int seats(){int n=0;for(BlockPos p:BlockPos.betweenClosed(worldPosition.offset(-5,-1,-5),worldPosition.offset(5,1,5)))if(level.getBlockState(p).getBlock() instanceof StairBlock)n++;return n;}
    /**
     * Checks three requirements in order: at least two stairs, a full collision block 2 to 5
     * blocks above the counter, and a lantern or soul lantern within the box up to 3 above.
     */
    public boolean furnished(){
        if(seats()<2)return false; boolean roof=false;
        for(int y=2;y<=5;y++) if(level.getBlockState(worldPosition.above(y)).isCollisionShapeFullBlock(level,worldPosition.above(y))){roof=true;break;}
        if(!roof)return false;
        for(BlockPos p:BlockPos.betweenClosed(worldPosition.offset(-5,-1,-5),worldPosition.offset(5,3,5))) if(level.getBlockState(p).is(Blocks.LANTERN)||level.getBlockState(p).is(Blocks.SOUL_LANTERN)) return true;
        return false;
    }

    /**
     * The adjacent climate room check covers up and the four horizontals, but not below. It needs
     * the room sealed, stability at least 30, and conditions ideal for cold. Failing that, any
     * sealed cabinet within the 7x5x7 box whose temperature is between 20 and 80 inclusive counts.
     */
    public boolean chilled(){
        for(Direction direction:new Direction[]{Direction.UP,Direction.NORTH,Direction.SOUTH,Direction.EAST,Direction.WEST}){
            ClimateEntity room=ClimateRooms.at(level,worldPosition.relative(direction));
            if(room!=null&&room.sealed&&room.stability>=30&&ClimateProfile.COLD.ideal(room.temperature,room.humidity))return true;
        }
        // Only positions whose chunk is loaded are queried for block entities.
        for(BlockPos p:BlockPos.betweenClosed(worldPosition.offset(-3,-2,-3),worldPosition.offset(3,2,3)))
            if(level.hasChunkAt(p)&&level.getBlockEntity(p) instanceof ClimateEntity c&&c.cabinet()&&c.sealed&&c.temperature>=20&&c.temperature<=80)return true;
        return false;
    }
    /**
     * Early returns during the grace period keep bottles from being updated as warm. Example: the
     * first warm call at time t sets the deadline to t+100, and the calls at t, t+40 and t+80
     * return. At t+120 the pending state is cleared and the stock updates as uncooled.
     */
    void assessStock(Level level,boolean cooled){
        // After loading cold stock, wait briefly for the cooling to be detected before treating it as warm
        if(coldSavedAt!=Long.MIN_VALUE){
            // After resuming cold timing from the saved time, control falls through so every
            // bottle is also updated with cooled true.
            if(cooled){for(int i=0;i<stock.getSlots();i++)DrinkStorage.resumeCold(stock.getStackInSlot(i),coldSavedAt,level);coldSavedAt=Long.MIN_VALUE;coldDecisionDeadline=Long.MIN_VALUE;}
            else{
                if(coldDecisionDeadline==Long.MIN_VALUE)coldDecisionDeadline=level.getGameTime()+100;
                if(level.getGameTime()<coldDecisionDeadline)return;
                coldSavedAt=Long.MIN_VALUE;coldDecisionDeadline=Long.MIN_VALUE;
            }
        }
        boolean changed=false;
        for(int i=0;i<stock.getSlots();i++){
            ItemStack s=stock.getStackInSlot(i);
            // changed is set for any non-empty slot, whether or not the update altered the stack.
            if(!s.isEmpty()){DrinkStorage.update(s,level,cooled);changed=true;}
        }
        if(changed)setChanged();
    }

    /**
     * The order is deterministic for a villager on a given day. Example: a UUID hash plus day of
     * -8 with six slots gives floorMod 4, which is "wine".
     */
    public static String orderFor(Villager villager, int reputation, long day) {
        int slots = reputation >= 30 ? ORDERS.length : ORDERS.length - 1;
        return ORDERS[Math.floorMod(villager.getUUID().hashCode() + (int) day, slots)];
    }
    /**
     * Cycles through the first six orders only. Example: day 8 gives 8 mod 6 = 2, which is "ale".
     */
    public static String specialFor(long day) { return ORDERS[Math.floorMod(day, ORDERS.length - 1)]; }

    /**
     * A bottle is rejected if serving is blocked, it is not a DrinkItem, or it is tainted or
     * stale. Otherwise it matches by name substring or suffix per order, and unknown orders never
     * match.
     */
    public static boolean matches(String order, ItemStack drink){
        if(DlcContent.servingBlocked(drink))return false;
        if(!(drink.getItem() instanceof DrinkItem)||DrinkStorage.tainted(drink)||DrinkStorage.stale(drink))return false;
        String name=HypersDrinks.name(drink);
        // A quality 6 sovereign reserve satisfies only reserve, wine or spirit orders, whatever
        // its name would otherwise match.
        if(name.equals("sovereign_reserve")&&DrinkItem.quality(drink)==6)return order.equals("reserve")||order.equals("wine")||order.equals("spirit");
        return switch(order){
            case "ale"->name.contains("ale")||name.contains("ipa")||name.contains("porter")||name.contains("stout")||name.contains("lager")||name.contains("wheat_beer");
            case "milkshake"->name.endsWith("_milkshake");case "soda"->name.endsWith("_soda");
            case "wine"->name.contains("wine")||name.contains("mead")||name.contains("cuvee");
            case "spirit"->name.endsWith("_spirit")||name.contains("brandy")||name.contains("rum")||name.contains("cordial");
            case "cider"->name.contains("cider");case "reserve"->DrinkItem.quality(drink)>=5;default->false;
        };
    }

    /**
     * The quality 6 sovereign reserve is priced separately and not capped. Every other drink sums
     * its components, capped at 60. Example: a quality 4 wine at reputation 50 with craftsmanship
     * 3, no presentation and no premium gives 6+8+5+6+8 = 33.
     */
    public static int payout(ItemStack drink,int reputation){
        String name=HypersDrinks.name(drink);int care=BatchQuality.data(drink).getInt("Craftsmanship");
        int quality=DrinkItem.quality(drink);
        if(name.equals("sovereign_reserve")&&quality==6)return 96+reputation/5+care*2+DrinkPackaging.presentationBonus(drink);
        // The _spirit suffix is tested before wine or mead, and any other name uses base 4.
        int base=name.endsWith("_milkshake")?3:name.endsWith("_spirit")?9:(name.contains("wine")||name.contains("mead"))?6:4;
        int prestige=quality>=5?24:quality==4?8:quality==3?3:0;
        // Water purity and the concentrate bonus apply only to names ending in _soda.
        int waterBonus=name.endsWith("_soda")?BatchQuality.data(drink).getInt("WaterPurity"):0;
        int concentrate=name.endsWith("_soda")&&BatchQuality.data(drink).getBoolean("Concentrated")?8:0;
        return Math.min(60,base+quality*2+reputation/10+care*2+prestige+DrinkPackaging.presentationBonus(drink)+concentrate+waterBonus+KegConditioning.premium(drink));
    }

    public static int cellaringBonus(ItemStack drink){
        // Pays nothing for tainted or stale drinks, or for cellar care below 70 percent. Quality
        // 3, 4 and 5 then earn 6, 12 and 20, and any other quality earns 0.
        if(DrinkStorage.tainted(drink)||DrinkStorage.stale(drink)||BatchQuality.cellaringCarePercent(BatchQuality.data(drink))<70)return 0;
        return switch(DrinkItem.quality(drink)){case 3->6;case 4->12;case 5->20;default->0;};
    }

    public int discoveredCount(){return discoveredDrinks.size();}

    public int discoveryBonus(ItemStack drink){
        // Pays 5 only for a drink whose name has not been sold yet, and only while fewer than 256
        // names are recorded.
        return drink.getItem() instanceof DrinkItem&&discoveredDrinks.size()<256&&!discoveredDrinks.contains(HypersDrinks.name(drink))?5:0;
    }

    private static final String[] TASTES={"crisp","floral","spiced","earthy","bright","toasty","fruity","smooth","woody"};

    /**
     * Each visitor has a fixed preferred taste derived from its UUID hash.
     */
    public static String preferredTaste(UUID visitor){
        return TASTES[Math.floorMod(visitor.hashCode(),TASTES.length)];
    }

    /**
     * A visitor is tipped only when the batch note equals their preferred taste. The tip is a
     * quarter of the payout clamped to 2..16, so payout 33 gives 8, payout 5 gives 2, and payout
     * 70 gives 16.
     */
    public static int tastingTip(ItemStack drink,UUID visitor,int reputation){
        if(visitor==null)return 0;
        String note=BatchQuality.data(drink).getString("Note");
        return note.equals(preferredTaste(visitor))?Math.clamp(payout(drink,reputation)/4,2,16):0;
    }

    /**
     * Returns the index of the highest-scoring matching bottle, or -1 if none matches. The score
     * adds payout, tip, cellar bonus and discovery bonus.
     */
    public int selectedSlot(String requested,UUID visitor){
        int best=-1,bestScore=Integer.MIN_VALUE;
        for(int i=0;i<stock.getSlots();i++){
            ItemStack drink=stock.getStackInSlot(i);
            if(!matches(requested,drink))continue;
            // Keep the sovereign reserve back unless a reserve was actually ordered
            int score=payout(drink,reputation)+tastingTip(drink,visitor,reputation)+cellaringBonus(drink)+discoveryBonus(drink)
                    +(requested.equals("reserve")||!HypersDrinks.name(drink).equals("sovereign_reserve")?0:-10000);
            // The strict comparison keeps the lowest slot on ties. The -10000 penalty lets any
            // other match win, but an unordered reserve is still chosen when it is the only match.
            if(score>bestScore){best=i;bestScore=score;}
        }
        return best;
    }

    /**
     * Loyalty runs from 0 to 5. A null or unknown visitor has 0.
     */
    public int loyalty(UUID visitor){return visitor==null?0:regulars.getOrDefault(visitor,0);}

    /**
     * Adds the gain capped at 5 and moves the visitor to the end. When the map passes 16, the
     * first, least recently remembered visitor is dropped.
     */
    private void remember(UUID visitor,int gain){
        int next=Math.min(5,loyalty(visitor)+gain);
        regulars.remove(visitor);regulars.put(visitor,next);
        if(regulars.size()>16)regulars.remove(regulars.keySet().iterator().next());
    }

    /**
     * Returns null when no mug is installed. keg() can also be null when no keg is connected.
     */
    public DraftKegEntity draftSource(){return draftMug?DraftKegs.connect(level,worldPosition).keg():null;}

    /**
     * An empty mug installs the single draft mug, and a drink stocks one copy into the first empty
     * slot. Sneaking with anything else first collects earnings, else returns the highest-slot
     * bottle. All other cases, including sneaking with nothing to collect or return, print status.
     * Creative players keep the held item.
     */
    public void interact(Player player, ItemStack held) {
        if (held.is(HypersDrinks.item("empty_mug"))) {
            if (draftMug) { say(player,"One reusable tavern mug is already installed."); return; }
            draftMug=true;
            if(!player.getAbilities().instabuild)held.shrink(1);
            setChanged();say(player,"Reusable tavern mug installed. Connect one draft keg with Tap Lines.");return;
        }
        if (held.getItem() instanceof DrinkItem) {
            if (!furnished()) { say(player,"Build a roof, two stair seats, and hang a lantern near the bar."); return; }
            for (int i=0;i<stock.getSlots();i++) {
                if (stock.getStackInSlot(i).isEmpty()) {
                    // The copy is identified and given storage data before it enters the slot,
                    // because each slot holds exactly one bottle.
                    ItemStack bottle=held.copyWithCount(1);
                    BatchQuality.identify(bottle);
                    DrinkStorage.initialize(bottle,level);
                    stock.setStackInSlot(i,bottle);
                    if(!player.getAbilities().instabuild)held.shrink(1);
                    say(player,"Bottle stocked: "+stocked()+"/9. Base sale "+payout(bottle,reputation)+" emeralds; matching tastes add a tip.");return;
                }
            }
            say(player,"The bar is full (9 bottles).");return;
        }
        if(player.isShiftKeyDown()){
            // Pays out at most one stack of 64 per use and leaves the rest in the till. If the
            // inventory is full, the emeralds drop at the player.
            if(earnings>0){int n=Math.min(64,earnings);earnings-=n;ItemStack pay=new ItemStack(Items.EMERALD,n);if(!player.getInventory().add(pay))player.drop(pay,false);setChanged();say(player,"Collected "+n+" emeralds; "+earnings+" remain.");return;}
            for(int i=stock.getSlots()-1;i>=0;i--)if(!stock.getStackInSlot(i).isEmpty()){ItemStack bottle=stock.extractItem(i,1,false);if(!player.getInventory().add(bottle))player.drop(bottle,false);say(player,"Took back a bottle.");return;}
        }
        // Seconds left are the remaining ticks divided by 20, floored at 0. The special uses the
        // day number dayTime/24000.
        String need=!furnished()?"Need a roof, two stair seats and a lantern.":order.isEmpty()?"Waiting for villagers within 12 blocks.":"Order: "+order+(orderSpecial?" [daily special]":"")+"; prefers "+preferredTaste(customer)+" notes; regular "+loyalty(customer)+"/5 ("+Math.max(0,(expires-level.getGameTime())/20)+"s left).";say(player,need+" Today's special: "+specialFor(level.getDayTime()/24000)+" | Stock "+stocked()+"/9 | Reputation "+reputation+"/100 | Served "+served+" | Menu discoveries "+discoveredCount()+" | Last tip "+lastTip+" + regular "+lastRegularBonus+" + special "+lastSpecialBonus+" + cellar "+lastCellarBonus+" + discovery "+lastDiscoveryBonus+" | Till "+earnings+" emeralds. Sneak-empty to collect.");
        DraftKegs.Connection connection=DraftKegs.connect(level,worldPosition);
        // Connection status 2 means several kegs and 3 means an oversized tap line. Only otherwise
        // is the keg or its absence reported.
        say(player,"Draft service: "+(!draftMug?"install one empty mug":connection.status()==2?"multiple kegs connected":connection.status()==3?"tap line too large":connection.keg()==null?"no keg connected":connection.keg().servings.size()+" servings; chilled draft earns +2 emeralds")+".");
        // Previews the same selection serve would make, with the slot shown 1-based. The draft keg
        // is mentioned only when no bottle matches.
        if(!order.isEmpty()){int slot=selectedSlot(order,customer);say(player,slot<0?(draftSource()!=null&&matches(order,draftSource().peek())?"The connected draft keg can fulfill this order.":"No stocked bottle or connected draft serving fulfills this order."):"Next bottle: "+HypersDrinks.name(stock.getStackInSlot(slot)).replace('_',' ')+" from slot "+(slot+1)+". Base sale "+payout(stock.getStackInSlot(slot),reputation)+" emeralds; cellar care bonus "+cellaringBonus(stock.getStackInSlot(slot))+"; first-sale bonus "+discoveryBonus(stock.getStackInSlot(slot))+".");}
    }
    private void say(Player p, String message) { p.displayClientMessage(Component.literal(message), false); }

    /**
     * Searches 14 blocks, wider than the 12 used to pick customers, so a customer that drifts
     * slightly away is still found.
     */
    private Villager customer(){if(customer==null)return null;for(Villager v:level.getEntitiesOfClass(Villager.class,new AABB(worldPosition).inflate(14)))if(v.getUUID().equals(customer))return v;return null;}
    private void clearOrder(){order="";orderSpecial=false;customer=null;expires=0;setChanged();}
    /**
     * A slot of -1 serves from the draft keg. Example: base 33, tip 8, loyalty 3 giving 6, special
     * clamp(11,3,20) = 11, cellar 12 and discovery 5 total 75 emeralds.
     */
    void serve(Villager visitor,int slot){
        ItemStack drink;
        // Returns without effect when no keg is connected or its next serving does not match.
        // Otherwise one serving is taken before pay is computed.
        if(slot<0){DraftKegEntity source=draftSource();if(source==null||!matches(order,source.peek()))return;drink=source.take();}
        else drink=stock.getStackInSlot(slot);
        UUID id=visitor.getUUID();int base=payout(drink,reputation);lastTip=tastingTip(drink,id,reputation);lastRegularBonus=loyalty(id)*2;
        // For bottles every bonus is computed from the stack before it is extracted from its slot.
        lastSpecialBonus=orderSpecial?Math.clamp(base/3,3,20):0;lastCellarBonus=cellaringBonus(drink);lastDiscoveryBonus=discoveryBonus(drink);int pay=base+lastTip+lastRegularBonus+lastSpecialBonus+lastCellarBonus+lastDiscoveryBonus;if(slot>=0)stock.extractItem(slot,1,false);
        if(slot<0&&BatchQuality.data(drink).getBoolean("Chilled"))pay+=2;
        // Earnings are capped at 100000.
        earnings=Math.min(100000,earnings+pay);
        // Reputation gains 8 for the sovereign reserve, 3 for quality 5 or higher, and otherwise
        // 1. A tip adds 1 and a discovery adds 2, with a cap of 100.
        reputation=Math.min(100,reputation+(HypersDrinks.name(drink).equals("sovereign_reserve")?8:DrinkItem.quality(drink)>=5?3:1)+(lastTip>0?1:0)+(lastDiscoveryBonus>0?2:0));
        // The name is recorded after the bonus is computed, so each drink name earns the discovery
        // bonus once.
        if(lastDiscoveryBonus>0&&discoveredDrinks.size()<256)discoveredDrinks.add(HypersDrinks.name(drink));
        // A tipped visit earns 2 loyalty, otherwise 1. The ServerLevel cast below requires this to
        // run on the server.
        remember(id,lastTip>0?2:1);served++;lastCustomer=id;lastVisit=level.getGameTime();visitor.getNavigation().stop();
        ((ServerLevel)level).sendParticles(ParticleTypes.HAPPY_VILLAGER,visitor.getX(),visitor.getY()+1,visitor.getZ(),8,0.3,0.4,0.3,0.02);clearOrder();setChanged();
    }
    /**
     * New orders are considered only on ticks divisible by 200, which are also multiples of 40. An
     * active order is advanced every 40 ticks instead.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, TavernCounterEntity bar) {
        if (level.getGameTime()%40!=0) return;
        bar.assessStock(level,bar.chilled()); if (!bar.furnished()) return;
        if (!bar.order.isEmpty()) { bar.processOrder(level,pos); return; }
        if (level.getGameTime()%200!=0) return;
        // Candidates are living villagers within 12 blocks. The last customer is excluded until
        // 2400 ticks after its visit.
        List<Villager> v=level.getEntitiesOfClass(Villager.class,new AABB(pos).inflate(12),villager->villager.isAlive()&&(!villager.getUUID().equals(bar.lastCustomer)||level.getGameTime()-bar.lastVisit>2400));
        if(v.isEmpty())return;Villager c=v.get(level.random.nextInt(v.size()));
        // The order is flagged special when it equals the day's special, and the customer has 2400
        // ticks to be served.
        bar.customer=c.getUUID();long day=level.getDayTime()/24000;bar.order=orderFor(c,bar.reputation,day);bar.orderSpecial=bar.order.equals(specialFor(day));bar.expires=level.getGameTime()+2400;bar.setChanged();
    }

    /**
     * A vanished customer or an expired order counts as missed and costs 1 reputation, floored at
     * 0. Otherwise the villager walks to the counter at speed 0.7 and is served within 3 blocks,
     * squared distance 9, with bottles tried before the draft keg.
     */
    void processOrder(Level level,BlockPos pos){Villager v=customer();if(v==null||level.getGameTime()>=expires){missed++;reputation=Math.max(0,reputation-1);clearOrder();return;}
        v.getNavigation().moveTo(pos.getX()+.5,pos.getY(),pos.getZ()+.5,.7);
        if(v.distanceToSqr(pos.getX()+.5,pos.getY()+.5,pos.getZ()+.5)<=9){int slot=selectedSlot(order,v.getUUID());if(slot>=0)serve(v,slot);else{DraftKegEntity keg=draftSource();if(keg!=null&&matches(order,keg.peek()))serve(v,-1);}}}

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        super.saveAdditional(tag,lookup);
        // A pending cold time is kept as is, so repeated saves before confirmation do not move it.
        // Otherwise the current time is recorded only while the bar is chilled.
        if(level!=null&&(coldSavedAt!=Long.MIN_VALUE||chilled()))tag.putLong("ColdSavedAt",coldSavedAt!=Long.MIN_VALUE?coldSavedAt:level.getGameTime());
        tag.put("Stock",stock.serializeNBT(lookup)); tag.putBoolean("DraftMug",draftMug);
        tag.putInt("Reputation",reputation); tag.putInt("Served",served); tag.putInt("Earnings",earnings); tag.putInt("Missed",missed);tag.putInt("LastTip",lastTip);tag.putInt("LastRegularBonus",lastRegularBonus);tag.putInt("LastSpecialBonus",lastSpecialBonus);tag.putInt("LastCellarBonus",lastCellarBonus);tag.putInt("LastDiscoveryBonus",lastDiscoveryBonus);
        CompoundTag regularTag=new CompoundTag();regulars.forEach((id,loyalty)->regularTag.putInt(id.toString(),loyalty));tag.put("Regulars",regularTag);ListTag discoveries=new ListTag();for(String name:discoveredDrinks)discoveries.add(StringTag.valueOf(name));tag.put("DiscoveredDrinks",discoveries);
        tag.putString("Order",order);tag.putBoolean("OrderSpecial",orderSpecial);if(customer!=null)tag.putUUID("Customer",customer);if(lastCustomer!=null)tag.putUUID("LastCustomer",lastCustomer);tag.putLong("Expires",expires);
        tag.putLong("LastVisit",lastVisit);
    }
    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider lookup) {
        // The cold deadline is reset on load, so the grace period restarts after each load.
        super.loadAdditional(tag,lookup);coldSavedAt=tag.contains("ColdSavedAt")?tag.getLong("ColdSavedAt"):Long.MIN_VALUE;coldDecisionDeadline=Long.MIN_VALUE;stock.deserializeNBT(lookup,tag.getCompound("Stock"));draftMug=tag.getBoolean("DraftMug");
        // Loaded counters are clamped to the same bounds the runtime logic enforces.
        reputation=Math.clamp(tag.getInt("Reputation"),0,100);served=Math.max(0,tag.getInt("Served"));earnings=Math.clamp(tag.getInt("Earnings"),0,100000);missed=Math.max(0,tag.getInt("Missed"));lastTip=Math.clamp(tag.getInt("LastTip"),0,16);lastRegularBonus=Math.clamp(tag.getInt("LastRegularBonus"),0,10);lastSpecialBonus=Math.clamp(tag.getInt("LastSpecialBonus"),0,20);lastCellarBonus=Math.clamp(tag.getInt("LastCellarBonus"),0,20);lastDiscoveryBonus=Math.clamp(tag.getInt("LastDiscoveryBonus"),0,5);
        // Keys that are not UUIDs are skipped and zero points are dropped. Going through remember
        // reapplies the 16-entry cap in saved order.
        regulars.clear();CompoundTag regularTag=tag.getCompound("Regulars");for(String key:regularTag.getAllKeys())try{UUID id=UUID.fromString(key);int points=Math.clamp(regularTag.getInt(key),0,5);if(points>0)remember(id,points);}catch(IllegalArgumentException ignored){}
        // Only names of 1 to 64 lowercase letters, digits or underscores are kept, up to 256 of
        // them.
        discoveredDrinks.clear();ListTag discoveries=tag.getList("DiscoveredDrinks",Tag.TAG_STRING);for(int i=0;i<discoveries.size()&&discoveredDrinks.size()<256;i++){String name=discoveries.getString(i);if(name.matches("[a-z0-9_]{1,64}"))discoveredDrinks.add(name);}
        // Unknown order strings are cleared, and the special flag survives only with an order.
        order=tag.getString("Order");if(!Arrays.asList(ORDERS).contains(order))order="";orderSpecial=!order.isEmpty()&&tag.getBoolean("OrderSpecial");customer=tag.hasUUID("Customer")?tag.getUUID("Customer"):null;lastCustomer=tag.hasUUID("LastCustomer")?tag.getUUID("LastCustomer"):null;expires=tag.getLong("Expires");lastVisit=tag.getLong("LastVisit");
        // An order saved without a customer cannot be fulfilled, so it is dropped.
        if(customer==null){order="";orderSpecial=false;}
    }
}
